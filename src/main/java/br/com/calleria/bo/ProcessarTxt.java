/*
 * Imports a line-based record file into the local database. validarArquivo reads the whole file
 * once to check for a FULL, UPDATE or CORREIO header and an END footer and to count lines.
 * iniciarProcessamento then hands the file to processarFull or processarUpdt, which read it again
 * and route each line by its three-character record code to a reusable DTO and its DAO. FULL files
 * recreate the dynamic tables and mostly insert, while UPDATE lines carry an action letter that
 * chooses delete or upsert. The parameter ConexaoCompletaObrigatoria stays "1" unless an END line
 * is reached, and progress and per-line errors reach the screen through Runnables posted to a
 * Handler.
 */
package br.com.calleria.bo;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.calleria.dao.AlertaDAO;
import br.com.calleria.dao.ClassificacaoPedDAO;
import br.com.calleria.dao.ClienteClasPedDAO;
import br.com.calleria.dao.ClienteDAO;
import br.com.calleria.dao.ClienteFormaPagDAO;
import br.com.calleria.dao.ClienteFullDAO;
import br.com.calleria.dao.ClienteObservacaoDAO;
import br.com.calleria.dao.ClientePositivadoDAO;
import br.com.calleria.dao.ClientePrazoPagDAO;
import br.com.calleria.dao.CorreioEntradaDAO;
import br.com.calleria.dao.DestinatarioDAO;
import br.com.calleria.dao.DevolucaoDAO;
import br.com.calleria.dao.DevolucaoItemDAO;
import br.com.calleria.dao.FilialDAO;
import br.com.calleria.dao.FormaPagClasPedDAO;
import br.com.calleria.dao.FormaPagDAO;
import br.com.calleria.dao.FormaPagPrazoPagDAO;
import br.com.calleria.dao.GrupoClienteDAO;
import br.com.calleria.dao.GrupoProdutoDAO;
import br.com.calleria.dao.JustificativaDAO;
import br.com.calleria.dao.ObjetivoDAO;
import br.com.calleria.dao.ObjetivoFornecedorDAO;
import br.com.calleria.dao.ObjetivosDiarioDAO;
import br.com.calleria.dao.ObjetivosGeralDAO;
import br.com.calleria.dao.PComDescProMixCabDAO;
import br.com.calleria.dao.PComDescProMixCliDAO;
import br.com.calleria.dao.PComDescProMixCompostoDAO;
import br.com.calleria.dao.PComDescProMixPercDAO;
import br.com.calleria.dao.PComDescProMixProdDAO;
import br.com.calleria.dao.PComDescProMixTabDAO;
import br.com.calleria.dao.PComDescProPercDAO;
import br.com.calleria.dao.PComDescProProdDAO;
import br.com.calleria.dao.PComDescProTabDAO;
import br.com.calleria.dao.PComPromoClienteCabDAO;
import br.com.calleria.dao.PComPromoClienteCliDAO;
import br.com.calleria.dao.PComPromoClienteProdDAO;
import br.com.calleria.dao.PComPromoPeriodoDAO;
import br.com.calleria.dao.ParametroDAO;
import br.com.calleria.dao.PrazoPagClasPedDAO;
import br.com.calleria.dao.PrazoPagDAO;
import br.com.calleria.dao.PrazosPagAgrupamentoDAO;
import br.com.calleria.dao.ProdutoBloqueioDAO;
import br.com.calleria.dao.ProdutoDAO;
import br.com.calleria.dao.ProdutoEstoqueDAO;
import br.com.calleria.dao.ProdutoFullDAO;
import br.com.calleria.dao.ProdutoObservacaoDAO;
import br.com.calleria.dao.ProdutoPositivadoDAO;
import br.com.calleria.dao.ProdutosClassificacaoPedDAO;
import br.com.calleria.dao.PromotorDAO;
import br.com.calleria.dao.RcaDAO;
import br.com.calleria.dao.TabelaPrecoDAO;
import br.com.calleria.dao.TituloDAO;
import br.com.calleria.dao.TituloFullDAO;
import br.com.calleria.dao.VendaDAO;
import br.com.calleria.dao.VendaItemDAO;
import br.com.calleria.dao.GrupoProduto2DAO;
import br.com.calleria.dao.GrupoProduto3DAO;
import br.com.calleria.dao.PortadorDAO;
import br.com.calleria.dao.TransportadorasDAO;
import br.com.calleria.dao.ResponsavelFreteDAO;
import br.com.calleria.dao.VeiculoDAO;
import br.com.calleria.dao.TransportadoraVeiculoDAO;
import br.com.calleria.dao.SeletorLivre1DAO;
import br.com.calleria.dao.SeletorLivre2DAO;
import br.com.calleria.dao.SeletorLivre3DAO;
import br.com.calleria.dao.RcaComissionadoDAO;
import br.com.calleria.dao.ClienteGeoLocalizacaoDAO;
import br.com.calleria.dao.ClienteLinhaVendaDAO;
import br.com.calleria.dao.ClienteTabelaPrecoDAO;
import br.com.calleria.dao.ClientePromotorDAO;
import br.com.calleria.dao.ClienteTabRcaComissionadoDAO;
import br.com.calleria.dao.SubGrupoClienteDAO;
import br.com.calleria.dao.GrupoClienteSubgrupoDAO;
import br.com.calleria.dao.ProdutoCasadoDAO;
import br.com.calleria.dao.TabelaPrecoCabDAO;
import br.com.calleria.dao.ProdutoPromotorDAO;
import br.com.calleria.dao.ProdutoRelacionadoDAO;
import br.com.calleria.dao.SugestaoProdutoClienteDAO;
import br.com.calleria.dao.ProdutoControladoDAO;
import br.com.calleria.dao.PComDescProMixCasadaPercDAO;
import br.com.calleria.dao.VendaFuturaDAO;
import br.com.calleria.dao.PortadorFormaPagDAO;
import br.com.calleria.dao.PrazoPagTabelaPrecoDAO;
import br.com.calleria.dao.FilialTabelaPrecoDAO;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.AlertaBase;
import br.com.calleria.dto.ClassificacaoPedBase;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.ClienteClasPedBase;
import br.com.calleria.dto.ClienteFormaPagBase;
import br.com.calleria.dto.ClienteObservacaoBase;
import br.com.calleria.dto.ClientePositivadoBase;
import br.com.calleria.dto.ClientePrazoPagBase;
import br.com.calleria.dto.CorreioEntradaBase;
import br.com.calleria.dto.DestinatarioBase;
import br.com.calleria.dto.DevolucaoBase;
import br.com.calleria.dto.DevolucaoItemBase;
import br.com.calleria.dto.FilialBase;
import br.com.calleria.dto.FormaPagBase;
import br.com.calleria.dto.FormaPagClasPedBase;
import br.com.calleria.dto.FormaPagPrazoPagBase;
import br.com.calleria.dto.GrupoClienteBase;
import br.com.calleria.dto.GrupoProdutoBase;
import br.com.calleria.dto.JustificativaBase;
import br.com.calleria.dto.ObjetivoBase;
import br.com.calleria.dto.ObjetivosDiarioBase;
import br.com.calleria.dto.ObjetivosFornecedorBase;
import br.com.calleria.dto.ObjetivosGeralBase;
import br.com.calleria.dto.PComDescProMixCabBase;
import br.com.calleria.dto.PComDescProMixCliBase;
import br.com.calleria.dto.PComDescProMixCompostoBase;
import br.com.calleria.dto.PComDescProMixPercBase;
import br.com.calleria.dto.PComDescProMixProdBase;
import br.com.calleria.dto.PComDescProMixTabBase;
import br.com.calleria.dto.PComDescProPercBase;
import br.com.calleria.dto.PComDescProProdBase;
import br.com.calleria.dto.PComDescProTab;
import br.com.calleria.dto.PComPromoClienteCabBase;
import br.com.calleria.dto.PComPromoClienteCliBase;
import br.com.calleria.dto.PComPromoClienteProdBase;
import br.com.calleria.dto.PComPromoPeriodoBase;
import br.com.calleria.dto.ParametroBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.PrazoPagClasPedBase;
import br.com.calleria.dto.PrazosPagAgrupamentoBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.ProdutoBloqueioBase;
import br.com.calleria.dto.ProdutoObservacaoBase;
import br.com.calleria.dto.ProdutoPositivadoBase;
import br.com.calleria.dto.ProdutosClassificacaoPedBase;
import br.com.calleria.dto.ProdutosEstoqueBase;
import br.com.calleria.dto.PromotorBase;
import br.com.calleria.dto.RcaBase;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.dto.TituloBase;
import br.com.calleria.dto.VendaBase;
import br.com.calleria.dto.VendaItemBase;
import br.com.calleria.dto.GrupoProduto2Base;
import br.com.calleria.dto.GrupoProduto3Base;
import br.com.calleria.dto.PortadorBase;
import br.com.calleria.dto.TransportadorasBase;
import br.com.calleria.dto.ResponsavelFreteBase;
import br.com.calleria.dto.VeiculoBase;
import br.com.calleria.dto.TransportadoraVeiculoBase;
import br.com.calleria.dto.SeletorLivre1Base;
import br.com.calleria.dto.SeletorLivre2Base;
import br.com.calleria.dto.SeletorLivre3Base;
import br.com.calleria.dto.RcaComissionadoBase;
import br.com.calleria.dto.ClienteGeoLocalizacaoBase;
import br.com.calleria.dto.ClienteLinhaVendaBase;
import br.com.calleria.dto.ClienteTabelaPrecoBase;
import br.com.calleria.dto.ClientePromotorBase;
import br.com.calleria.dto.ClienteTabRcaComissionadoBase;
import br.com.calleria.dto.SubGrupoClienteBase;
import br.com.calleria.dto.GrupoClienteSubgrupoBase;
import br.com.calleria.dto.ProdutoCasadoBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.dto.ProdutoPromotorBase;
import br.com.calleria.dto.ProdutoRelacionadoBase;
import br.com.calleria.dto.SugestaoProdutoClienteBase;
import br.com.calleria.dto.ProdutoControladoBase;
import br.com.calleria.dto.PcomDescProMixCasadaPercBase;
import br.com.calleria.dto.VendaFuturaBase;
import br.com.calleria.dto.PortadorFormaPagBase;
import br.com.calleria.dto.PrazoPagTabelaPrecoBase;
import br.com.calleria.dto.FilialTabelaPrecoBase;
import br.com.calleria.gui.conexao.FrmConexao;
import br.com.calleria.widget.WidgetProgressDialog;
import br.com.calleria.util.Formatter;
import br.com.calleria.dto.MotivoTrocaBase;
import br.com.calleria.dto.MotoristaBase;
import br.com.calleria.dto.PComPromoPeriodoPrazoPagBase;
import br.com.calleria.dto.PComVendaCasadaBase;
import br.com.calleria.dto.PedidosHistoricoRetornoBase;
import br.com.calleria.dto.PercentualBase;
import br.com.calleria.dto.PercentualProdBase;
import br.com.calleria.dto.TipoAtividadeBase;
import br.com.calleria.dto.TipoEnderecoBase;
import br.com.calleria.dto.TipoFreteBase;
import br.com.calleria.dto.VendaFuturaItemBase;
import br.com.calleria.util.Utilitarios;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One instance drives one import at a time. Construct it with the database and the progress
 * widgets, call setArquivoNome, which checks the file and builds every DAO, and then call
 * iniciarProcessamento. Calling iniciarProcessamento first leaves every DAO field null, so the
 * first record line fails. DTO and DAO fields are shared by every line and every file handled by
 * the same instance. The two recebeuRegistro flags are set to true here and never set back to
 * false, so a second file processed by the same object still sees them true from the first file.
 */
public class ProcessarTxt {

    /**
     * Database handed to every DAO in setArquivoNome. It is also used directly for the inline
     * inserts, the Parametros helpers and the cleanup SQL in finalizarProcessamento.
     */
    private BancoDeDados bancoDeDados;
    /**
     * File object built by carregarArquivo from arquivoNome. validarArquivo and the chosen
     * processing method each open their own reader on it, so the file is read twice per import.
     */
    private File arquivoTxt;
    /**
     * Path stored by setArquivoNome only after the file was found to exist. It is appended to the
     * error message thrown by iniciarProcessamento and used to delete the file after processing.
     */
    private String arquivoNome;
    /**
     * Letters taken from the header line by validarArquivo, for example "FULL". It is null until
     * validarArquivo runs, and iniciarProcessamento compares it with equals to choose the
     * processing routine.
     */
    private String arquivoTipo;
    /**
     * The DAO fields below stay null until setArquivoNome creates them, all on the same database.
     * Each one is reused for every line of its record code and receives the current DTO through
     * its setter before each write.
     */
    private ParametroDAO parametroDAO;
    private RcaDAO rcaDAO;
    private ClassificacaoPedDAO classificacaoPedDAO;
    private PrazoPagDAO prazoPagDAO;
    private FormaPagDAO formaPagDAO;
    private GrupoProdutoDAO grupoProdutoDAO;
    private GrupoClienteDAO grupoClienteDAO;
    private TituloDAO tituloDAO;
    private DestinatarioDAO destinatarioDAO;
    private CorreioEntradaDAO correioEntradaDAO;
    private ClienteDAO clienteDAO;
    private ClienteObservacaoDAO clienteObservacaoDAO;
    private ClienteClasPedDAO clienteClasPedDAO;
    private ClientePrazoPagDAO clientePrazoPagDAO;
    private ClienteFormaPagDAO clienteFormaPagDAO;
    private ClientePositivadoDAO clientePositivadoDAO;
    private ProdutoDAO produtoDAO;
    private ProdutoObservacaoDAO produtoObservacaoDAO;
    private TabelaPrecoDAO tabelaPrecoDAO;
    private PComPromoPeriodoDAO pComPromoPeriodoDAO;
    private PComPromoClienteCabDAO pComPromoClienteCabDAO;
    private PComPromoClienteCliDAO pComPromoClienteCliDAO;
    private PComPromoClienteProdDAO pComPromoClienteProdDAO;
    private ProdutoPositivadoDAO produtoPositivadoDAO;
    private PComDescProMixCabDAO pComDescProMixCabDAO;
    private PComDescProMixPercDAO pComDescProMixPercDAO;
    private PComDescProMixProdDAO pComDescProMixProdDAO;
    private PComDescProProdDAO pComDescProProdDAO;
    private PComDescProPercDAO pComDescProPercDAO;
    private PComDescProMixCliDAO pComDescProMixCliDAO;
    /**
     * Despite the field name, this ObjetivoDAO serves the code 800 lines in both modes.
     */
    private ObjetivoDAO metaDAO;
    private PrazoPagClasPedDAO prazoPagClasPedDAO;
    private FormaPagClasPedDAO formaPagClasPedDAO;
    private FormaPagPrazoPagDAO formaPagPrazoPagDAO;
    private PComDescProTabDAO pComDescProTabDAO;
    private PComDescProMixTabDAO pComDescProMixTabDAO;
    private ClienteFullDAO clienteFullDAO;
    private ProdutoFullDAO produtoFullDAO;
    private DevolucaoDAO devolucaoDAO;
    private DevolucaoItemDAO devolucaoItemDAO;
    private ProdutoBloqueioDAO produtoBloqueioDAO;
    private ObjetivoFornecedorDAO objetivoFornecedorDAO;
    private ObjetivosGeralDAO objetivosGeralDAO;
    private FilialDAO filialDAO;
    private PromotorDAO promotorDAO;
    private TituloFullDAO tituloFullDAO;
    private PComDescProMixCompostoDAO pComDescProMixCompostoDAO;
    private VendaDAO vendaDAO;
    private VendaItemDAO vendaItemDAO;
    private ProdutosClassificacaoPedDAO produtosClassificacaoPedDAO;
    /**
     * Serves the code 210 lines together with produtoEstoqueBase, which is parsed with
     * dataHoraRequisicao.
     */
    private ProdutoEstoqueDAO produtosEstoqueDAO;
    private AlertaDAO alertaDAO;
    private JustificativaDAO justificativaDAO;
    private PrazosPagAgrupamentoDAO prazosPagAgrupamentoDAO;
    private ObjetivosDiarioDAO objetivosDiarioDAO;
    private GrupoProduto2DAO grupoProduto2DAO;
    private GrupoProduto3DAO grupoProduto3DAO;
    private PortadorDAO portadorDAO;
    private TransportadorasDAO transportadorasDAO;
    private ResponsavelFreteDAO responsavelFreteDAO;
    private VeiculoDAO veiculoDAO;
    private TransportadoraVeiculoDAO transportadoraVeiculoDAO;
    private SeletorLivre1DAO seletorLivre1DAO;
    private SeletorLivre2DAO seletorLivre2DAO;
    private SeletorLivre3DAO seletorLivre3DAO;
    private RcaComissionadoDAO rcaComissionadoDAO;
    private ClienteGeoLocalizacaoDAO clienteGeoLocalizacaoDAO;
    private ClienteLinhaVendaDAO clienteLinhaVendaDAO;
    private ClienteTabelaPrecoDAO clienteTabelaPrecoDAO;
    private ClientePromotorDAO clientePromotorDAO;
    private ClienteTabRcaComissionadoDAO clienteTabRcaComissionadoDAO;
    private SubGrupoClienteDAO subGrupoClienteDAO;
    private GrupoClienteSubgrupoDAO grupoClienteSubgrupoDAO;
    private ProdutoCasadoDAO produtoCasadoDAO;
    private TabelaPrecoCabDAO tabelaPrecoCabDAO;
    private ProdutoPromotorDAO produtoPromotorDAO;
    private ProdutoRelacionadoDAO produtoRelacionadoDAO;
    private SugestaoProdutoClienteDAO sugestaoProdutoClienteDAO;
    private ProdutoControladoDAO produtoControladoDAO;
    private PComDescProMixCasadaPercDAO pComDescProMixCasadaPercDAO;
    private VendaFuturaDAO vendaFuturaDAO;
    private PortadorFormaPagDAO portadorFormaPagDAO;
    private PrazoPagTabelaPrecoDAO prazoPagTabelaPrecoDAO;
    private FilialTabelaPrecoDAO filialTabelaPrecoDAO;
    /**
     * Each DTO below is created once with the object and refilled by setAtributos for every line
     * of its code, so the DAO writes whatever state the current line left in it. Fields that
     * setAtributos does not overwrite keep the value from the previous line of the same code. The
     * record types that processarFull writes inline create a fresh DTO per line instead.
     */
    private ParametroBase parametro = new ParametroBase();
    private RcaBase rca = new RcaBase();
    private ClassificacaoPedBase classificacaoPed = new ClassificacaoPedBase();
    private PrazoPagBase prazoPag = new PrazoPagBase();
    private FormaPagBase formaPag = new FormaPagBase();
    private GrupoProdutoBase grupoProduto = new GrupoProdutoBase();
    private GrupoClienteBase grupoCliente = new GrupoClienteBase();
    private TituloBase titulo = new TituloBase();
    private DestinatarioBase destinatario = new DestinatarioBase();
    private CorreioEntradaBase correioEntrada = new CorreioEntradaBase();
    private ClienteBase cliente = new ClienteBase();
    private ClienteObservacaoBase clienteObservacao = new ClienteObservacaoBase();
    private ClienteClasPedBase clienteClasPed = new ClienteClasPedBase();
    private ClientePrazoPagBase clientePrazoPag = new ClientePrazoPagBase();
    private ClienteFormaPagBase clienteFormaPag = new ClienteFormaPagBase();
    private ClientePositivadoBase clientePositivado = new ClientePositivadoBase();
    private ProdutoBase produto = new ProdutoBase();
    private ProdutoObservacaoBase produtoObservacao = new ProdutoObservacaoBase();
    private TabelaPrecoBase tabelaPreco = new TabelaPrecoBase();
    private PComPromoPeriodoBase pComPromoPeriodo = new PComPromoPeriodoBase();
    private PComPromoClienteCabBase pComPromoClienteCab = new PComPromoClienteCabBase();
    private PComPromoClienteCliBase pComPromoClienteCli = new PComPromoClienteCliBase();
    private PComPromoClienteProdBase pComPromoClienteProd = new PComPromoClienteProdBase();
    private ProdutoPositivadoBase produtoPositivado = new ProdutoPositivadoBase();
    private PComDescProMixCabBase pComDescProMixCab = new PComDescProMixCabBase();
    private PComDescProMixPercBase pComDescProMixPerc = new PComDescProMixPercBase();
    private PComDescProMixProdBase pComDescProMixProd = new PComDescProMixProdBase();
    private PComDescProProdBase pComDescProProd = new PComDescProProdBase();
    private PComDescProPercBase pComDescProPerc = new PComDescProPercBase();
    /**
     * Filled by code 800 lines and written through metaDAO.
     */
    private ObjetivoBase meta = new ObjetivoBase();
    /**
     * Every widget update is wrapped in a Runnable and posted here. The dialog, progress bar, text
     * view and connection screen are therefore touched only on the thread that owns this Handler's
     * Looper, not directly by the code running the import.
     */
    private Handler handler;
    /**
     * Progress bar used only when pDialog is null, which is the case after the first constructor.
     */
    private ProgressBar pbProgresso;
    /**
     * Shows "Processando registro: " plus the current code, together with pbProgresso, when no
     * dialog was given.
     */
    private TextView textAndamento;
    private PrazoPagClasPedBase prazoPagClasPed = new PrazoPagClasPedBase();
    private FormaPagClasPedBase formaPagClasPed = new FormaPagClasPedBase();
    private FormaPagPrazoPagBase formaPagPrazoPag = new FormaPagPrazoPagBase();
    private PComDescProMixTabBase pComDescProMixTab = new PComDescProMixTabBase();
    private PComDescProTab pComDescProTab = new PComDescProTab();
    private PComDescProMixCliBase pComDescProMixCliBase = new PComDescProMixCliBase();
    private DevolucaoBase devolucao = new DevolucaoBase();
    private DevolucaoItemBase devolucaoItem = new DevolucaoItemBase();
    private ProdutoBloqueioBase produtoBloqueio = new ProdutoBloqueioBase();
    private ObjetivosFornecedorBase objetivoFornecedor = new ObjetivosFornecedorBase();
    private ObjetivosGeralBase objetivosGeralBase = new ObjetivosGeralBase();
    private ProdutosClassificacaoPedBase produtosClassificacaoPedBase = new ProdutosClassificacaoPedBase();
    private ProdutosEstoqueBase produtoEstoqueBase = new ProdutosEstoqueBase();
    private VendaBase vendaBase = new VendaBase();
    private VendaItemBase vendaItemBase = new VendaItemBase();
    private FilialBase filialBase = new FilialBase();
    private PromotorBase promotorBase = new PromotorBase();
    private PComDescProMixCompostoBase pComDescProMixCompostoBase = new PComDescProMixCompostoBase();
    private AlertaBase alertaBase = new AlertaBase();
    private JustificativaBase justificativaBase = new JustificativaBase();
    private PrazosPagAgrupamentoBase prazosPagAgrupamentoBase = new PrazosPagAgrupamentoBase();
    private ObjetivosDiarioBase objetivosDiarioBase = new ObjetivosDiarioBase();
    private GrupoProduto2Base grupoProduto2Base = new GrupoProduto2Base();
    private GrupoProduto3Base grupoProduto3Base = new GrupoProduto3Base();
    private PortadorBase portadorBase = new PortadorBase();
    private TransportadorasBase transportadorasBase = new TransportadorasBase();
    private ResponsavelFreteBase responsavelFreteBase = new ResponsavelFreteBase();
    private VeiculoBase veiculoBase = new VeiculoBase();
    private TransportadoraVeiculoBase transportadoraVeiculoBase = new TransportadoraVeiculoBase();
    private SeletorLivre1Base seletorLivre1Base = new SeletorLivre1Base();
    private SeletorLivre2Base seletorLivre2Base = new SeletorLivre2Base();
    private SeletorLivre3Base seletorLivre3Base = new SeletorLivre3Base();
    private RcaComissionadoBase rcaComissionadoBase = new RcaComissionadoBase();
    private ClienteGeoLocalizacaoBase clienteGeoLocalizacaoBase = new ClienteGeoLocalizacaoBase();
    private ClienteLinhaVendaBase clienteLinhaVendaBase = new ClienteLinhaVendaBase();
    private ClienteTabelaPrecoBase clienteTabelaPrecoBase = new ClienteTabelaPrecoBase();
    private ClientePromotorBase clientePromotorBase = new ClientePromotorBase();
    private ClienteTabRcaComissionadoBase clienteTabRcaComissionadoBase = new ClienteTabRcaComissionadoBase();
    private SubGrupoClienteBase subGrupoClienteBase = new SubGrupoClienteBase();
    private GrupoClienteSubgrupoBase grupoClienteSubgrupoBase = new GrupoClienteSubgrupoBase();
    private ProdutoCasadoBase produtoCasadoBase = new ProdutoCasadoBase();
    private TabelaPrecoCabBase tabelaPrecoCabBase = new TabelaPrecoCabBase();
    private ProdutoPromotorBase produtoPromotorBase = new ProdutoPromotorBase();
    private ProdutoRelacionadoBase produtoRelacionadoBase = new ProdutoRelacionadoBase();
    private SugestaoProdutoClienteBase sugestaoProdutoClienteBase = new SugestaoProdutoClienteBase();
    private ProdutoControladoBase produtoControladoBase = new ProdutoControladoBase();
    private PcomDescProMixCasadaPercBase pcomDescProMixCasadaPercBase = new PcomDescProMixCasadaPercBase();
    private VendaFuturaBase vendaFuturaBase = new VendaFuturaBase();
    private PortadorFormaPagBase portadorFormaPagBase = new PortadorFormaPagBase();
    private PrazoPagTabelaPrecoBase prazoPagTabelaPrecoBase = new PrazoPagTabelaPrecoBase();
    private FilialTabelaPrecoBase filialTabelaPrecoBase = new FilialTabelaPrecoBase();
    /**
     * Request time of the file being imported, passed to the records that keep it.
     */
    private String dataHoraRequisicao;
    /**
     * Set only by the second constructor. When it is non-null, it takes precedence over
     * pbProgresso and textAndamento in both progress methods.
     */
    private WidgetProgressDialog pDialog;
    /**
     * Line count from validarArquivo, header included: a header, three records and END give 5. It
     * becomes the progress maximum, while the processing loops count from 1 at the first line
     * after the header.
     */
    private int qtdRegistros;
    /**
     * Set only by the second constructor. Per-line error messages are shown only when it is a
     * FrmConexao, so with the first constructor they are dropped.
     */
    private Activity frmConexao;
    /**
     * Set when any code 001 line is handled, including UPDATE lines with action D. After a FULL or
     * UPDATE file is processed, it triggers atualizarSaldoDebitoCredito.
     */
    private boolean recebeuRegistro001;
    /**
     * Set when any code 807 line is seen, before that line is parsed, so a line that then fails
     * still counts. After processing, it causes AtualizarObjetivosDiarioRelatorio to be stored as
     * "1".
     */
    private boolean recebeuRegistro807;

    /**
     * Constructor for a screen with its own progress bar and text view. pDialog and frmConexao
     * stay null, so progress goes to the bar and per-line errors are not displayed.
     */
    public ProcessarTxt(BancoDeDados bancoDeDados, Handler handler, ProgressBar pbProgresso, TextView tvAndamento) {
        setBancoDeDados(bancoDeDados);
        this.handler = handler;
        this.pbProgresso = pbProgresso;
        this.textAndamento = tvAndamento;
    }

    /**
     * Constructor for a dialog-based screen. pbProgresso and textAndamento stay null, so the
     * progress Runnables can only run when pDialog is non-null.
     */
    public ProcessarTxt(BancoDeDados bancoDeDados, Handler handler, WidgetProgressDialog pDialog, Activity frmConexao) {
        setBancoDeDados(bancoDeDados);
        this.handler = handler;
        this.pDialog = pDialog;
        this.frmConexao = frmConexao;
    }

    public BancoDeDados getBancoDeDados() {
        return this.bancoDeDados;
    }

    /**
     * Returns the path given to setArquivoNome. It is null before that call, in which case the
     * final error message of iniciarProcessamento ends in "null".
     */
    public String getArquivoNome() {
        return this.arquivoNome;
    }

    /**
     * Null until validarArquivo has read the header. iniciarProcessamento calls equals on it, so
     * it relies on validarArquivo having succeeded first.
     */
    public String getArquivoTipo() {
        return this.arquivoTipo;
    }

    /**
     * Only swaps the stored reference. DAOs built earlier by setArquivoNome keep the database they
     * were given, so setArquivoNome has to run again after this for the DAOs to follow.
     */
    public void setBancoDeDados(BancoDeDados bancoDeDados) {
        this.bancoDeDados = bancoDeDados;
    }

    /**
     * Private, so only validarArquivo sets the type, from the letters of the header line.
     */
    private void setArquivoTipo(String arquivoTipo) {
        this.arquivoTipo = arquivoTipo;
    }

    /**
     * Checks that the path exists, stores it and then builds every DAO on the current database. An
     * absent path throws before anything is stored, leaving the previous name and DAOs untouched.
     */
    public void setArquivoNome(String arquivoNome) throws Exception {
        File arq = new File(arquivoNome);
        boolean arquivoExiste = arq.exists();
        // File.exists is true for directories as well as files. A directory passes this check and
        // fails later, when FileReader tries to open it.
        if (!arquivoExiste) {
            throw new Exception("Arquivo não encontrado!\n" + arquivoNome);
        }

        this.arquivoNome = arquivoNome;
        // Every DAO is replaced with a new instance on each call, so nothing held by a DAO from
        // the previous file carries over into the next one.
        parametroDAO = new ParametroDAO(getBancoDeDados());
        rcaDAO = new RcaDAO(getBancoDeDados());
        classificacaoPedDAO = new ClassificacaoPedDAO(getBancoDeDados());
        prazoPagDAO = new PrazoPagDAO(getBancoDeDados());
        formaPagDAO = new FormaPagDAO(getBancoDeDados());
        grupoProdutoDAO = new GrupoProdutoDAO(getBancoDeDados());
        grupoClienteDAO = new GrupoClienteDAO(getBancoDeDados());
        // TituloDAO and ClienteDAO take the string "ProcessarTxt" as a second constructor
        // argument; the other DAOs take only the database.
        tituloDAO = new TituloDAO(getBancoDeDados(), "ProcessarTxt");
        destinatarioDAO = new DestinatarioDAO(getBancoDeDados());
        correioEntradaDAO = new CorreioEntradaDAO(getBancoDeDados());
        clienteDAO = new ClienteDAO(getBancoDeDados(), "ProcessarTxt");
        clienteObservacaoDAO = new ClienteObservacaoDAO(getBancoDeDados());
        clienteClasPedDAO = new ClienteClasPedDAO(getBancoDeDados());
        clientePrazoPagDAO = new ClientePrazoPagDAO(getBancoDeDados());
        clienteFormaPagDAO = new ClienteFormaPagDAO(getBancoDeDados());
        clientePositivadoDAO = new ClientePositivadoDAO(getBancoDeDados());
        produtoDAO = new ProdutoDAO(getBancoDeDados());
        produtoObservacaoDAO = new ProdutoObservacaoDAO(getBancoDeDados());
        tabelaPrecoDAO = new TabelaPrecoDAO(getBancoDeDados());
        pComPromoPeriodoDAO = new PComPromoPeriodoDAO(getBancoDeDados());
        pComPromoClienteCabDAO = new PComPromoClienteCabDAO(getBancoDeDados());
        pComPromoClienteCliDAO = new PComPromoClienteCliDAO(getBancoDeDados());
        pComPromoClienteProdDAO = new PComPromoClienteProdDAO(getBancoDeDados());
        produtoPositivadoDAO = new ProdutoPositivadoDAO(getBancoDeDados());
        pComDescProMixCabDAO = new PComDescProMixCabDAO(getBancoDeDados());
        pComDescProMixPercDAO = new PComDescProMixPercDAO(getBancoDeDados());
        pComDescProMixProdDAO = new PComDescProMixProdDAO(getBancoDeDados());
        pComDescProProdDAO = new PComDescProProdDAO(getBancoDeDados());
        pComDescProPercDAO = new PComDescProPercDAO(getBancoDeDados());
        pComDescProMixCliDAO = new PComDescProMixCliDAO(getBancoDeDados());
        metaDAO = new ObjetivoDAO(getBancoDeDados());
        prazoPagClasPedDAO = new PrazoPagClasPedDAO(getBancoDeDados());
        formaPagClasPedDAO = new FormaPagClasPedDAO(getBancoDeDados());
        formaPagPrazoPagDAO = new FormaPagPrazoPagDAO(getBancoDeDados());
        pComDescProTabDAO = new PComDescProTabDAO(getBancoDeDados());
        pComDescProMixTabDAO = new PComDescProMixTabDAO(getBancoDeDados());
        clienteFullDAO = new ClienteFullDAO(getBancoDeDados());
        produtoFullDAO = new ProdutoFullDAO(getBancoDeDados());
        devolucaoDAO = new DevolucaoDAO(getBancoDeDados());
        devolucaoItemDAO = new DevolucaoItemDAO(getBancoDeDados());
        produtoBloqueioDAO = new ProdutoBloqueioDAO(getBancoDeDados());
        objetivoFornecedorDAO = new ObjetivoFornecedorDAO(getBancoDeDados());
        objetivosGeralDAO = new ObjetivosGeralDAO(getBancoDeDados());
        filialDAO = new FilialDAO(getBancoDeDados());
        promotorDAO = new PromotorDAO(getBancoDeDados());
        tituloFullDAO = new TituloFullDAO(getBancoDeDados());
        pComDescProMixCompostoDAO = new PComDescProMixCompostoDAO(getBancoDeDados());
        vendaItemDAO = new VendaItemDAO(getBancoDeDados());
        vendaDAO = new VendaDAO(getBancoDeDados());
        produtosClassificacaoPedDAO = new ProdutosClassificacaoPedDAO(getBancoDeDados());
        produtosEstoqueDAO = new ProdutoEstoqueDAO(getBancoDeDados());
        alertaDAO = new AlertaDAO(getBancoDeDados());
        justificativaDAO = new JustificativaDAO(getBancoDeDados());
        prazosPagAgrupamentoDAO = new PrazosPagAgrupamentoDAO(getBancoDeDados());
        objetivosDiarioDAO = new ObjetivosDiarioDAO(getBancoDeDados());
        grupoProduto2DAO = new GrupoProduto2DAO(getBancoDeDados());
        grupoProduto3DAO = new GrupoProduto3DAO(getBancoDeDados());
        portadorDAO = new PortadorDAO(getBancoDeDados());
        transportadorasDAO = new TransportadorasDAO(getBancoDeDados());
        responsavelFreteDAO = new ResponsavelFreteDAO(getBancoDeDados());
        veiculoDAO = new VeiculoDAO(getBancoDeDados());
        transportadoraVeiculoDAO = new TransportadoraVeiculoDAO(getBancoDeDados());
        seletorLivre1DAO = new SeletorLivre1DAO(getBancoDeDados());
        seletorLivre2DAO = new SeletorLivre2DAO(getBancoDeDados());
        seletorLivre3DAO = new SeletorLivre3DAO(getBancoDeDados());
        rcaComissionadoDAO = new RcaComissionadoDAO(getBancoDeDados());
        clienteGeoLocalizacaoDAO = new ClienteGeoLocalizacaoDAO(getBancoDeDados());
        clienteLinhaVendaDAO = new ClienteLinhaVendaDAO(getBancoDeDados());
        clienteTabelaPrecoDAO = new ClienteTabelaPrecoDAO(getBancoDeDados());
        clientePromotorDAO = new ClientePromotorDAO(getBancoDeDados());
        clienteTabRcaComissionadoDAO = new ClienteTabRcaComissionadoDAO(getBancoDeDados());
        subGrupoClienteDAO = new SubGrupoClienteDAO(getBancoDeDados());
        grupoClienteSubgrupoDAO = new GrupoClienteSubgrupoDAO(getBancoDeDados());
        produtoCasadoDAO = new ProdutoCasadoDAO(getBancoDeDados());
        tabelaPrecoCabDAO = new TabelaPrecoCabDAO(getBancoDeDados());
        produtoPromotorDAO = new ProdutoPromotorDAO(getBancoDeDados());
        produtoRelacionadoDAO = new ProdutoRelacionadoDAO(getBancoDeDados());
        sugestaoProdutoClienteDAO = new SugestaoProdutoClienteDAO(getBancoDeDados());
        produtoControladoDAO = new ProdutoControladoDAO(getBancoDeDados());
        pComDescProMixCasadaPercDAO = new PComDescProMixCasadaPercDAO(getBancoDeDados());
        vendaFuturaDAO = new VendaFuturaDAO(getBancoDeDados());
        portadorFormaPagDAO = new PortadorFormaPagDAO(getBancoDeDados());
        prazoPagTabelaPrecoDAO = new PrazoPagTabelaPrecoDAO(getBancoDeDados());
        filialTabelaPrecoDAO = new FilialTabelaPrecoDAO(getBancoDeDados());
    }

    /**
     * Runs the whole import in order: stamp the request time, build the File, validate the header
     * and footer, process by type, reload the parameters, delete the source file and run the
     * follow-up steps. Validation also sets arquivoTipo and the progress maximum. Any exception
     * from these steps is rethrown as one Exception whose message adds a fixed prefix and the file
     * name, so callers get the caught message but not its type or stack.
     */
    public void iniciarProcessamento() throws Exception {
        try {
            // Taken once per call, so every record of this file that receives dataHoraRequisicao
            // gets the same value, however long the import runs.
            dataHoraRequisicao = Formatter.sdfDateTimeBR3.format(new Date());
            // carregarArquivo must come before validarArquivo because validation opens arquivoTxt.
            // Validation must come before processing because it sets arquivoTipo, read just below,
            // and rejects files that do not end in END.
            carregarArquivo();
            validarArquivo();
            // Stays false for CORREIO files, so they skip finalizarProcessamento and the
            // flag-driven updates below, although the file is still deleted.
            boolean arquivoProcessado = false;
            if (getArquivoTipo().equals("FULL")) {
                // After the record loop, client and product rows are passed through their DAOs'
                // excluirRegistrosNaoExportados, and the last replication time drives the same
                // call for titles. These steps run only when processarFull returned normally.
                processarFull();
                clienteDAO.excluirRegistrosNaoExportados();
                produtoDAO.excluirRegistrosNaoExportados();
                // Reloaded after the record loop and before the replication time is read on the
                // next line.
                Utilitarios.getParametros(getBancoDeDados().getContext()).carregarParametros(false);
                String dataHoraReplicacao = Utilitarios.getParametros(getBancoDeDados().getContext()).getDataHoraUltimaReplicacao();
                // Reorders a day-first value into year-month-day. Characters 0-1 are the day, 3-4
                // the month and 6-9 the year, and everything from index 10 onward is kept as it
                // is. "DD/MM/YYYY hh:mm:ss" becomes "YYYY-MM-DD hh:mm:ss", with the characters at
                // indexes 2 and 5 dropped. A value shorter than 10 characters throws
                // StringIndexOutOfBoundsException, and that aborts with the wrapped error after
                // the FULL records were already written.
                String ano = dataHoraReplicacao.substring(6, 10);
                String mes = dataHoraReplicacao.substring(3, 5);
                String dia = dataHoraReplicacao.substring(0, 2);
                String horario = dataHoraReplicacao.substring(10);
                // Receives the rebuilt year-first string. The time part keeps its own separators,
                // so with the example above the argument is "YYYY-MM-DD hh:mm:ss".
                tituloDAO.excluirRegistrosNaoExportados(ano + "-" + mes + "-" + dia + horario);
                arquivoProcessado = true;
            } else if (getArquivoTipo().equals("UPDATE")) {
                processarUpdt();
                arquivoProcessado = true;
            } else if (getArquivoTipo().equals("CORREIO")) {
                Log.i("jcomsoft", "Vai processar arquivo CORREIO!");
            }
            // Runs for every file type that passed validation, including FULL, which therefore
            // reloads the parameters twice.
            Utilitarios.getParametros(bancoDeDados.getContext()).carregarParametros(false);
            // Reached only after processing returned normally; if validation or processing throws,
            // this line is skipped and the file stays on disk. The boolean result of delete is
            // ignored, so a file that cannot be removed raises no error.
            new File(arquivoNome).delete();
            // Cleanup and follow-ups happen only for FULL and UPDATE files.
            if (arquivoProcessado) {
                // Runs before the balance update and removes group rows that no product or client
                // refers to any more.
                finalizarProcessamento();
                // The balance is recalculated only when the file had at least one code 001 line,
                // and its boolean result is ignored.
                if (recebeuRegistro001) {
                    atualizarSaldoDebitoCredito();
                }
                // Stores AtualizarObjetivosDiarioRelatorio = "1" through a new Parametros helper
                // when any code 807 line was seen; nothing in this class clears it.
                if (recebeuRegistro807) {
                    Parametros param = new Parametros(getBancoDeDados());
                    param.insertOuUpdate("AtualizarObjetivosDiarioRelatorio", "1");
                }
            }
        } catch (Exception e) {
            // Every failure, including a missing END footer or a bad header, ends up as one
            // message: a fixed prefix, the caught message and the file name, each on its own line.
            throw new Exception("Erro no processamento do arquivo!\n" + e.getMessage() + "\n" + getArquivoNome());
        }
    }

    /**
     * Replaces the local data with a complete snapshot. It marks a full connection as required,
     * recreates the dynamic tables, checks that the header is FULL and then dispatches every
     * following line by its first three characters. The flag is cleared only when the END line is
     * reached, so any abort before END leaves ConexaoCompletaObrigatoria at "1". Failures inside
     * most record branches are reported and skipped, while failures outside them end the loop and
     * are rethrown.
     */
    private void processarFull() throws Exception {
        Parametros param = new Parametros(bancoDeDados);
        // Set before anything is changed, so if the import stops midway the stored flag still asks
        // for a full connection.
        param.insertOuUpdate("ConexaoCompletaObrigatoria", "1");
        // The dynamic tables are recreated before the loop, and most branches below then use plain
        // insert rather than an upsert.
        bancoDeDados.tabelasDinamicasRecriar();
        // Opens a second reader on the same file; validarArquivo closed its own reader before
        // returning.
        FileReader arquivoParaProcessar = new FileReader(arquivoTxt);
        BufferedReader buffer = new BufferedReader(arquivoParaProcessar);
        String linha = buffer.readLine();
        // Keeps only the first run of ASCII letters in the header line, so surrounding spaces,
        // digits or other characters are ignored: "  FULL\t" becomes "FULL". A header with no
        // letters is compared unchanged.
        Pattern p = Pattern.compile("[a-zA-Z]+");
        Matcher m = p.matcher(linha);
        if (m.find() == true) {
            linha = linha.substring(m.start(), m.end());
        }
        try {
            // The header is compared again here, independently of arquivoTipo. A mismatch throws
            // inside the try and is reported through the outer catch.
            if (linha.equals("FULL")) {
                // Counts the lines after the header, starting at 1 for the first record, and is
                // posted as the progress value for each line.
                int progress = 0;
                linha = buffer.readLine();
                // Reads until end of file rather than stopping at END, so any lines after END are
                // still dispatched.
                while (linha != null) {
                    progress++;
                    if (linha != null) {
                        // The first three characters select the record. A line shorter than three
                        // characters throws StringIndexOutOfBoundsException here, outside every
                        // per-record try, and that aborts the whole import. END is exactly three
                        // characters, so it passes through this same path.
                        final String registro = linha.substring(0, 3);
                        final String txt = "Processando registro: " + registro;
                        // Posts the progress and current code before the record is parsed, so the
                        // display names the line being processed even if it then fails.
                        atualizarDialog(progress, txt);
                        // Code 000 is upserted even though the tables were just recreated. It has
                        // no try of its own, so a failure here ends the import instead of being
                        // skipped.
                        if (registro.equals("000")) {
                            parametro.setAtributos(linha);
                            parametroDAO.setParametro(parametro);
                            parametroDAO.checkInsertOrUpdate();
                        } else if (registro.equals("001")) {
                            rca.setAtributos(linha);
                            rcaDAO.setRca(rca);
                            rcaDAO.insert();
                            recebeuRegistro001 = true;
                        } else if (registro.equals("002")) {
                            try {
                                classificacaoPed.setAtributos(linha);
                                classificacaoPedDAO.setClassificacaoPed(classificacaoPed);
                                classificacaoPedDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("003")) {
                            try {
                                prazoPag.setAtributos(linha);
                                prazoPagDAO.setPrazoPag(prazoPag);
                                prazoPagDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("004")) {
                            try {
                                formaPag.setAtributos(linha);
                                formaPagDAO.setFormaPag(formaPag);
                                formaPagDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("005")) {
                            try {
                                grupoProduto.setAtributos(linha);
                                grupoProdutoDAO.setGrupoProduto(grupoProduto);
                                grupoProdutoDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("006")) {
                            try {
                                grupoCliente.setAtributos(linha);
                                grupoClienteDAO.setGrupoCliente(grupoCliente);
                                grupoClienteDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("007")) {
                            try {
                                titulo.setAtributos(linha, dataHoraRequisicao);
                                tituloDAO.setTitulo(titulo);
                                tituloDAO.checkInsertOrUpdate();
                                tituloFullDAO.setCodTitulo(titulo.getCodTitulo());
                                tituloFullDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("008")) {
                            try {
                                destinatario.setAtributos(linha);
                                destinatarioDAO.setDestinatario(destinatario);
                                destinatarioDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("009")) {
                            try {
                                correioEntrada.setAtributos(linha);
                                correioEntradaDAO.setCorreioEntrada(correioEntrada);
                                correioEntradaDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("010")) {
                            try {
                                filialBase.setAtributos(linha);
                                filialDAO.setFilial(filialBase);
                                filialDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("011")) {
                            try {
                                promotorBase.setAtributos(linha);
                                promotorDAO.setPromotor(promotorBase);
                                promotorDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("012")) {
                            try {
                                alertaBase.setAtributos(linha);
                                alertaDAO.setAlerta(alertaBase);
                                alertaDAO.checkInsertOrUpdate();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("013")) {
                            try {
                                justificativaBase.setAtributos(linha);
                                justificativaDAO.setJustificativa(justificativaBase);
                                justificativaDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("014")) {
                            try {
                                prazosPagAgrupamentoBase.setAtributos(linha);
                                prazosPagAgrupamentoDAO.setPrazoAgrupamento(prazosPagAgrupamentoBase);
                                prazosPagAgrupamentoDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("100")) {
                            try {
                                cliente.setAtributos(linha, dataHoraRequisicao);
                                clienteDAO.setCliente(cliente);
                                clienteDAO.checkInsertOrUpdate();
                                clienteFullDAO.setCodCliente(cliente.getCodCliente());
                                clienteFullDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("101")) {
                            try {
                                clienteObservacao.setAtributos(linha);
                                clienteObservacaoDAO.setClienteObservacao(clienteObservacao);
                                clienteObservacaoDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("102")) {
                            try {
                                clienteClasPed.setAtributos(linha);
                                clienteClasPedDAO.setClienteClasPed(clienteClasPed);
                                clienteClasPedDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("103")) {
                            try {
                                clientePrazoPag.setAtributos(linha);
                                clientePrazoPagDAO.setClientePrazoPag(clientePrazoPag);
                                clientePrazoPagDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("104")) {
                            try {
                                clienteFormaPag.setAtributos(linha);
                                clienteFormaPagDAO.setClienteFormaPag(clienteFormaPag);
                                clienteFormaPagDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("105")) {
                            try {
                                clientePositivado.setAtributos(linha);
                                clientePositivadoDAO.setClientePositivado(clientePositivado);
                                clientePositivadoDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("200")) {
                            try {
                                produto.setAtributos(linha, dataHoraRequisicao);
                                produtoDAO.setProduto(produto);
                                produtoDAO.checkInsertOrUpdate();
                                produtoFullDAO.setCodProduto(produto.getCodProduto());
                                produtoFullDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("201")) {
                            try {
                                produtoObservacao.setAtributos(linha);
                                produtoObservacaoDAO.setProdutoObservacao(produtoObservacao);
                                produtoObservacaoDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("202")) {
                            try {
                                tabelaPreco.setAtributos(linha, dataHoraRequisicao);
                                tabelaPrecoDAO.setTabelaPreco(tabelaPreco);
                                tabelaPrecoDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("203")) {
                            try {
                                pComPromoPeriodo.setAtributos(linha, dataHoraRequisicao);
                                pComPromoPeriodoDAO.setpComPromoPeriodo(pComPromoPeriodo);
                                pComPromoPeriodoDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("204")) {
                            try {
                                pComPromoClienteCab.setAtributos(linha);
                                pComPromoClienteCabDAO.setpComPromoClienteCab(pComPromoClienteCab);
                                pComPromoClienteCabDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("205")) {
                            try {
                                pComPromoClienteCli.setAtributos(linha);
                                pComPromoClienteCliDAO.setpComPromoClienteCli(pComPromoClienteCli);
                                pComPromoClienteCliDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("206")) {
                            try {
                                pComPromoClienteProd.setAtributos(linha, dataHoraRequisicao);
                                pComPromoClienteProdDAO.setpComPromoClienteProd(pComPromoClienteProd);
                                pComPromoClienteProdDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("207")) {
                            try {
                                produtoPositivado.setAtributos(linha);
                                produtoPositivadoDAO.setProdutoPositivado(produtoPositivado);
                                produtoPositivadoDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("208")) {
                            try {
                                produtoBloqueio.setAtributos(linha);
                                produtoBloqueioDAO.setProdutoBloqueio(produtoBloqueio);
                                produtoBloqueioDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("209")) {
                            try {
                                produtosClassificacaoPedBase.setAtributos(linha);
                                produtosClassificacaoPedDAO.setProdutoClassificacaoPedBase(produtosClassificacaoPedBase);
                                produtosClassificacaoPedDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("210")) {
                            try {
                                produtoEstoqueBase.setAtributos(linha, dataHoraRequisicao);
                                produtosEstoqueDAO.setProdutosEstoqueBase(produtoEstoqueBase);
                                produtosEstoqueDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("300")) {
                            try {
                                pComDescProMixCab.setAtributos(linha);
                                pComDescProMixCabDAO.setpComDescProMixCab(pComDescProMixCab);
                                pComDescProMixCabDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("301")) {
                            try {
                                pComDescProMixPerc.setAtributos(linha);
                                pComDescProMixPercDAO.setpComDescProMixPerc(pComDescProMixPerc);
                                pComDescProMixPercDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("302")) {
                            try {
                                pComDescProMixProd.setAtributos(linha);
                                pComDescProMixProdDAO.setpComDescProMixProd(pComDescProMixProd);
                                pComDescProMixProdDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("303")) {
                            try {
                                pComDescProProd.setAtributos(linha);
                                pComDescProProdDAO.setpComDescProProd(pComDescProProd);
                                pComDescProProdDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("304")) {
                            try {
                                pComDescProPerc.setAtributos(linha);
                                pComDescProPercDAO.setpComDescProPerc(pComDescProPerc);
                                pComDescProPercDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("305")) {
                            try {
                                pComDescProMixTab.setAtributos(linha);
                                pComDescProMixTabDAO.setPComDescProMixTab(pComDescProMixTab);
                                pComDescProMixTabDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("306")) {
                            try {
                                pComDescProTab.setAtributos(linha);
                                pComDescProTabDAO.setpComDescProTab(pComDescProTab);
                                pComDescProTabDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("307")) {
                            try {
                                pComDescProMixCliBase.setAtributos(linha);
                                pComDescProMixCliDAO.setPcomDescProMixCliBase(pComDescProMixCliBase);
                                pComDescProMixCliDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("308")) {
                            try {
                                pComDescProMixCompostoBase.setAtributos(linha);
                                pComDescProMixCompostoDAO.setPComDescProMixCompostoBase(pComDescProMixCompostoBase);
                                pComDescProMixCompostoDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("800")) {
                            try {
                                meta.setAtributos(linha);
                                metaDAO.setObjetivo(meta);
                                metaDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("801")) {
                            try {
                                devolucao.setAtributos(linha);
                                devolucaoDAO.setDevolucao(devolucao);
                                devolucaoDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("802")) {
                            try {
                                devolucaoItem.setAtributos(linha);
                                devolucaoItemDAO.setDevolucaoItem(devolucaoItem);
                                devolucaoItemDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("803")) {
                            try {
                                objetivoFornecedor.setAtributos(linha);
                                objetivoFornecedorDAO.setObjetivo(objetivoFornecedor);
                                objetivoFornecedorDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("804")) {
                            try {
                                objetivosGeralBase.setAtributos(linha);
                                objetivosGeralDAO.setObjetivo(objetivosGeralBase);
                                objetivosGeralDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("805")) {
                            try {
                                vendaBase.setAtributos(linha);
                                vendaDAO.setVenda(vendaBase);
                                vendaDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("806")) {
                            try {
                                vendaItemBase.setAtributos(linha);
                                vendaItemDAO.setVendaItem(vendaItemBase);
                                vendaItemDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("807")) {
                            // The flag is raised before the try, so it is set even when this line
                            // fails to parse or insert.
                            recebeuRegistro807 = true;
                            try {
                                objetivosDiarioBase.setAtributos(linha);
                                objetivosDiarioDAO.setObjetivo(objetivosDiarioBase);
                                objetivosDiarioDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("900")) {
                            try {
                                prazoPagClasPed.setAtributos(linha);
                                prazoPagClasPedDAO.setPrazoPagClasPed(prazoPagClasPed);
                                prazoPagClasPedDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("901")) {
                            try {
                                formaPagClasPed.setAtributos(linha);
                                formaPagClasPedDAO.setFormaPagClasPed(formaPagClasPed);
                                formaPagClasPedDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("902")) {
                            try {
                                formaPagPrazoPag.setAtributos(linha);
                                formaPagPrazoPagDAO.setFormaPagPrazoPag(formaPagPrazoPag);
                                formaPagPrazoPagDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("016")) {
                            try {
                                grupoProduto2Base.setAtributos(linha);
                                grupoProduto2DAO.setGrupoProduto(grupoProduto2Base);
                                grupoProduto2DAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("017")) {
                            try {
                                grupoProduto3Base.setAtributos(linha);
                                grupoProduto3DAO.setGrupoProduto(grupoProduto3Base);
                                grupoProduto3DAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("019")) {
                            try {
                                MotivoTrocaBase r = new MotivoTrocaBase();
                                r.setAtributos(linha);
                                ContentValues cv = new ContentValues();
                                cv.put("CODMOTIVOTROCA", r.getCodMotivoTroca());
                                cv.put("DESCRICAO", r.getDescricao());
                                getBancoDeDados().insert("TB_MOTIVOS_TROCA", cv);
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("021")) {
                            try {
                                TipoEnderecoBase r = new TipoEnderecoBase();
                                r.setAtributos(linha);
                                ContentValues cv = new ContentValues();
                                cv.put("CODTIPOENDERECO", r.getCodTipoEndereco());
                                cv.put("DESCRICAO", r.getDescricao());
                                getBancoDeDados().insert("TB_TIPO_ENDERECOS", cv);
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("022")) {
                            try {
                                TipoAtividadeBase r = new TipoAtividadeBase();
                                r.setAtributos(linha);
                                ContentValues cv = new ContentValues();
                                cv.put("CODTIPOATIVIDADE", r.getCodTipoAtividade());
                                cv.put("DESCRICAO", r.getDescricao());
                                getBancoDeDados().insert("TB_TIPO_ATIVIDADES", cv);
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("023")) {
                            try {
                                TipoFreteBase r = new TipoFreteBase();
                                r.setAtributos(linha);
                                ContentValues cv = new ContentValues();
                                cv.put("CODTIPOFRETE", r.getCodTipoFrete());
                                cv.put("DESCRICAO", r.getDescricao());
                                cv.put("CALCULAR_FRETE", String.valueOf(r.getCalcularFrete()));
                                cv.put("PERCENTUAL_FRETE", r.getPercentualFrete());
                                cv.put("VALOR_MINIMO_PEDIDO", r.getValorMinimoPedido());
                                getBancoDeDados().insert("TB_TIPO_FRETE", cv);
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("027")) {
                            try {
                                MotoristaBase r = new MotoristaBase();
                                r.setAtributos(linha);
                                ContentValues cv = new ContentValues();
                                cv.put("CODMOTORISTA", r.getCodMotorista());
                                cv.put("DESCRICAO", r.getDescricao());
                                getBancoDeDados().insert("TB_MOTORISTAS", cv);
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("216")) {
                            try {
                                PComPromoPeriodoPrazoPagBase r = new PComPromoPeriodoPrazoPagBase();
                                r.setAtributos(linha);
                                ContentValues cv = new ContentValues();
                                cv.put("CODTABELAPRECO", r.getCodTabelaPreco());
                                cv.put("CODPRODUTO", r.getCodProduto());
                                cv.put("CODPRAZOPAG", r.getCodPrazoPag());
                                getBancoDeDados().insert("TB_PCOM_PROMO_PERIODO_PRAZOSPAG", cv);
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("217")) {
                            try {
                                PercentualBase r = new PercentualBase();
                                r.setAtributos(linha);
                                ContentValues cv = new ContentValues();
                                cv.put("CODPERC", r.getCodPerc());
                                cv.put("PERCENTUAL", r.getPercentual());
                                cv.put("DESCRICAO", r.getDescricao());
                                getBancoDeDados().insert("TB_PERCENTUAIS", cv);
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("218")) {
                            try {
                                PercentualProdBase r = new PercentualProdBase();
                                r.setAtributos(linha);
                                ContentValues cv = new ContentValues();
                                cv.put("CODPERC", r.getCodPerc());
                                cv.put("CODPRODUTO", r.getCodProduto());
                                getBancoDeDados().insert("TB_PERCENTUAIS_PROD", cv);
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("309")) {
                            try {
                                PComVendaCasadaBase r = new PComVendaCasadaBase();
                                r.setAtributos(linha);
                                ContentValues cv = new ContentValues();
                                cv.put("QTD_ITENS_PCOM1", r.getCodPCom1());
                                cv.put("QTD_ITENS_PCOM0", r.getCodPCom0());
                                getBancoDeDados().insert("TB_PCOM_VENDA_CASADA", cv);
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("602")) {
                            try {
                                PedidosHistoricoRetornoBase r = new PedidosHistoricoRetornoBase();
                                r.setAtributos(linha);
                                ContentValues cv = new ContentValues();
                                cv.put("CODHISTORICO", r.getCodHistorico());
                                cv.put("NUMERO_PEDIDO", r.getNumeroPedido());
                                cv.put("CODRCA", r.getCodRca());
                                cv.put("DATAHORA", r.getDataHora() == null ? null : Formatter.sdfDateTimeBanco.format(r.getDataHora()));
                                cv.put("STATUS", r.getStatus());
                                cv.put("NOTIFICACAO", r.isGeraNotificacao() ? 1 : 0);
                                getBancoDeDados().insert("TB_PEDIDOS_HISTORICO_RETORNO", cv);
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("809")) {
                            try {
                                VendaFuturaItemBase r = new VendaFuturaItemBase();
                                r.setAtributos(linha);
                                ContentValues cv = new ContentValues();
                                cv.put("NUMERO_PEDIDO", r.getNumeroPedido());
                                cv.put("SEQUENCIAL", r.getSequencial());
                                cv.put("CODPRODUTO", r.getCodProduto());
                                cv.put("PRODUTO", r.getProduto());
                                cv.put("QUANTIDADE_DISPONIVEL", r.getQtdDisponivel());
                                cv.put("QUANTIDADE_DISPONIVEL_ORIGINAL", r.getQtdDisponivelOriginal());
                                cv.put("PRECO", r.getPreco());
                                cv.put("DATA_HORA_ATUALIZACAO", r.getDataHoraAtualizacao() == null ? null : Formatter.sdfDateTimeBanco.format(r.getDataHoraAtualizacao()));
                                cv.put("QTD_VOLUME", r.getQtdVolume());
                                cv.put("CODCLASSIFICACAOPROD", r.getCodClassificacaoProd());
                                cv.put("DESCRICAO_CLASSIFICACAOPROD", r.getDescricaoClassificacaoProd());
                                cv.put("ALTURA_MM", r.getAlturaMM());
                                cv.put("LARGURA_MM", r.getLarguraMM());
                                cv.put("COMPRIMENTO_MM", r.getComprimentoMM());
                                cv.put("ESPESSURA_MM", r.getEspessuraMM());
                                cv.put("FUNDO_MM", r.getFundoMM());
                                getBancoDeDados().insert("TB_VENDAS_FUTURAS_ITENS", cv);
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("018")) {
                            try {
                                portadorBase.setAtributos(linha);
                                portadorDAO.setPortadorBase(portadorBase);
                                portadorDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("024")) {
                            try {
                                transportadorasBase.setAtributos(linha);
                                transportadorasDAO.setTransportadorasBase(transportadorasBase);
                                transportadorasDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("025")) {
                            try {
                                responsavelFreteBase.setAtributos(linha);
                                responsavelFreteDAO.setResponsavelFreteBase(responsavelFreteBase);
                                responsavelFreteDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("026")) {
                            try {
                                veiculoBase.setAtributos(linha);
                                veiculoDAO.setVeiculoBase(veiculoBase);
                                veiculoDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("028")) {
                            try {
                                transportadoraVeiculoBase.setAtributos(linha);
                                transportadoraVeiculoDAO.setTransportadoraVeiculoBasee(transportadoraVeiculoBase);
                                transportadoraVeiculoDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("029")) {
                            try {
                                seletorLivre1Base.setAtributos(linha);
                                seletorLivre1DAO.setSeletorLivre1Base(seletorLivre1Base);
                                seletorLivre1DAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("030")) {
                            try {
                                seletorLivre2Base.setAtributos(linha);
                                seletorLivre2DAO.setSeletorLivre2Base(seletorLivre2Base);
                                seletorLivre2DAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("031")) {
                            try {
                                seletorLivre3Base.setAtributos(linha);
                                seletorLivre3DAO.setSeletorLivre3Base(seletorLivre3Base);
                                seletorLivre3DAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("033")) {
                            try {
                                rcaComissionadoBase.setAtributos(linha);
                                rcaComissionadoDAO.setRcaComissionadoBase(rcaComissionadoBase);
                                rcaComissionadoDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("106")) {
                            try {
                                clienteGeoLocalizacaoBase.setAtributos(linha);
                                clienteGeoLocalizacaoDAO.setCliente(clienteGeoLocalizacaoBase);
                                clienteGeoLocalizacaoDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("108")) {
                            try {
                                clienteLinhaVendaBase.setAtributos(linha);
                                clienteLinhaVendaDAO.setClienteLinhaVendaBase(clienteLinhaVendaBase);
                                clienteLinhaVendaDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("109")) {
                            try {
                                clienteTabelaPrecoBase.setAtributos(linha);
                                clienteTabelaPrecoDAO.setClienteTabelaPrecoBase(clienteTabelaPrecoBase);
                                clienteTabelaPrecoDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("110")) {
                            try {
                                clientePromotorBase.setAtributos(linha);
                                clientePromotorDAO.setClientePromotorBase(clientePromotorBase);
                                clientePromotorDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("111")) {
                            try {
                                clienteTabRcaComissionadoBase.setAtributos(linha);
                                clienteTabRcaComissionadoDAO.setClienteTabRcaComissionadoBase(clienteTabRcaComissionadoBase);
                                clienteTabRcaComissionadoDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("120")) {
                            try {
                                subGrupoClienteBase.setAtributos(linha);
                                subGrupoClienteDAO.setSubGrupoCliente(subGrupoClienteBase);
                                subGrupoClienteDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("121")) {
                            try {
                                grupoClienteSubgrupoBase.setAtributos(linha);
                                grupoClienteSubgrupoDAO.setGrupoClienteSubgrupoBase(grupoClienteSubgrupoBase);
                                grupoClienteSubgrupoDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("213")) {
                            try {
                                produtoCasadoBase.setAtributos(linha);
                                produtoCasadoDAO.setProdutoCasado(produtoCasadoBase);
                                produtoCasadoDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("214")) {
                            try {
                                tabelaPrecoCabBase.setAtributos(linha);
                                tabelaPrecoCabDAO.setTabelaPrecoCabBase(tabelaPrecoCabBase);
                                tabelaPrecoCabDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("215")) {
                            try {
                                produtoPromotorBase.setAtributos(linha);
                                produtoPromotorDAO.setProdutoPromotorBase(produtoPromotorBase);
                                produtoPromotorDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("219")) {
                            try {
                                produtoRelacionadoBase.setAtributos(linha);
                                produtoRelacionadoDAO.setProdutoRelacionadoBase(produtoRelacionadoBase);
                                produtoRelacionadoDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("220")) {
                            try {
                                sugestaoProdutoClienteBase.setAtributos(linha);
                                sugestaoProdutoClienteDAO.setSugestaoProdutoCliente(sugestaoProdutoClienteBase);
                                sugestaoProdutoClienteDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("221")) {
                            try {
                                produtoControladoBase.setAtributos(linha);
                                produtoControladoDAO.setProdutoControladoBase(produtoControladoBase);
                                produtoControladoDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("311")) {
                            try {
                                pcomDescProMixCasadaPercBase.setAtributos(linha);
                                pComDescProMixCasadaPercDAO.setpComDescProMixCasadaPerc(pcomDescProMixCasadaPercBase);
                                pComDescProMixCasadaPercDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("808")) {
                            try {
                                vendaFuturaBase.setAtributos(linha);
                                vendaFuturaDAO.setVendaFutura(vendaFuturaBase);
                                vendaFuturaDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("903")) {
                            try {
                                portadorFormaPagBase.setAtributos(linha);
                                portadorFormaPagDAO.setPortadorFormasPagBase(portadorFormaPagBase);
                                portadorFormaPagDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("904")) {
                            try {
                                prazoPagTabelaPrecoBase.setAtributos(linha);
                                prazoPagTabelaPrecoDAO.setPrazoPagTabelaPrecoBase(prazoPagTabelaPrecoBase);
                                prazoPagTabelaPrecoDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("905")) {
                            try {
                                filialTabelaPrecoBase.setAtributos(linha);
                                filialTabelaPrecoDAO.setFilialTabelaPrecoBase(filialTabelaPrecoBase);
                                filialTabelaPrecoDAO.insert();
                            } catch (Exception e) {
                                atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                        + e.getMessage());
                            }
                        } else if (registro.equals("END")) {
                            param.insertOuUpdate("ConexaoCompletaObrigatoria", "0");
                            Utilitarios.atualizarFormularioPrincipal = true;
                        }
                    }
                    // Advances the loop; null at end of file stops it.
                    linha = buffer.readLine();
                }
            } else {
                throw new Exception("Arquivo não corresponde com a rotina de processamento FULL!");
            }
        } catch (Exception e) {
            atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                    + e.getMessage());
            throw new Exception(e.getMessage());
        } finally {
            buffer.close();
            arquivoParaProcessar.close();
        }
    }

    /**
     * Applies incremental changes. Each line after the UPDATE header carries an action in its
     * first character and a record code in characters 2 to 4. Action D deletes the record
     * described by the line, and any other action inserts or updates it. Unlike processarFull,
     * tables are not recreated, the inline-written codes are ignored, and titles, clients and
     * products are not recorded through the Full DAOs.
     */
    private void processarUpdt() throws Exception {
        Parametros param = new Parametros(bancoDeDados);
        // As in processarFull, raised first and cleared only by the END line, so an aborted update
        // still asks for a full connection.
        param.insertOuUpdate("ConexaoCompletaObrigatoria", "1");
        FileReader arquivoParaProcessar = new FileReader(arquivoTxt);
        BufferedReader buffer = new BufferedReader(arquivoParaProcessar);
        // Read before the try but matched inside it. An empty file makes this read return null, so
        // it fails at the matcher and is reported through the outer catch.
        String linha = buffer.readLine();
        try {
            Pattern p = Pattern.compile("[a-zA-Z]+");
            Matcher m = p.matcher(linha);
            if (m.find() == true) {
                linha = linha.substring(m.start(), m.end());
            }
            // Here the whole letter run must equal UPDATE, whereas validarArquivo only checked
            // that it contained one of the keywords.
            if (linha.equals("UPDATE")) {
                int progress = 0;
                linha = buffer.readLine();
                while (linha != null) {
                    progress++;
                    if (linha != null) {
                        // END is tested on the raw line before any substring, because substring(2,
                        // 5) would throw on a three-character line.
                        if (linha.equals("END")) {
                            param.insertOuUpdate("ConexaoCompletaObrigatoria", "0");
                            Utilitarios.atualizarFormularioPrincipal = true;
                        } else {
                            // Fixed positions: character 0 is the action, characters 2 to 4 are
                            // the code, and character 1 is ignored. A line "D?001..." (any
                            // character in place of ?) gives action "D" and code "001", so the rca
                            // record is deleted. A line shorter than five characters throws here
                            // and aborts the import.
                            final String registro = linha.substring(2, 5);
                            final String acao = linha.substring(0, 1);
                            final String txt = "Processando registro: " + registro;
                            // Unlike processarFull, the END line never reaches this call. For a
                            // file of a header, three records and END, the last progress posted is
                            // 3 against a maximum of 5.
                            atualizarDialog(progress, txt);
                            // Code 000 has no delete path: the action letter is ignored and the
                            // parameters are always upserted, without a per-line try.
                            if (registro.equals("000")) {
                                parametro.setAtributos(linha);
                                parametroDAO.setParametro(parametro);
                                parametroDAO.checkInsertOrUpdate();
                            } else if (registro.equals("001")) {
                                rca.setAtributos(linha);
                                rcaDAO.setRca(rca);
                                if (acao.equals("D")) {
                                    rcaDAO.delete();
                                } else {
                                    rcaDAO.checkInsertOrUpdate();
                                }
                                recebeuRegistro001 = true;
                            } else if (registro.equals("002")) {
                                try {
                                    classificacaoPed.setAtributos(linha);
                                    classificacaoPedDAO.setClassificacaoPed(classificacaoPed);
                                    if (acao.equals("D")) {
                                        classificacaoPedDAO.delete();
                                    } else {
                                        classificacaoPedDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("003")) {
                                try {
                                    prazoPag.setAtributos(linha);
                                    prazoPagDAO.setPrazoPag(prazoPag);
                                    if (acao.equals("D")) {
                                        prazoPagDAO.delete();
                                    } else {
                                        prazoPagDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("004")) {
                                try {
                                    formaPag.setAtributos(linha);
                                    formaPagDAO.setFormaPag(formaPag);
                                    if (acao.equals("D")) {
                                        formaPagDAO.delete();
                                    } else {
                                        formaPagDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("005")) {
                                try {
                                    grupoProduto.setAtributos(linha);
                                    grupoProdutoDAO.setGrupoProduto(grupoProduto);
                                    if (acao.equals("D")) {
                                        grupoProdutoDAO.delete();
                                    } else {
                                        grupoProdutoDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("006")) {
                                try {
                                    grupoCliente.setAtributos(linha);
                                    grupoClienteDAO.setGrupoCliente(grupoCliente);
                                    if (acao.equals("D")) {
                                        grupoClienteDAO.delete();
                                    } else {
                                        grupoClienteDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("007")) {
                                try {
                                    titulo.setAtributos(linha, dataHoraRequisicao);
                                    tituloDAO.setTitulo(titulo);
                                    if (acao.equals("D")) {
                                        tituloDAO.delete();
                                    } else {
                                        tituloDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("008")) {
                                try {
                                    destinatario.setAtributos(linha);
                                    destinatarioDAO.setDestinatario(destinatario);
                                    if (acao.equals("D")) {
                                        destinatarioDAO.delete();
                                    } else {
                                        destinatarioDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("009")) {
                                try {
                                    correioEntrada.setAtributos(linha);
                                    correioEntradaDAO.setCorreioEntrada(correioEntrada);
                                    if (acao.equals("D")) {
                                        correioEntradaDAO.delete();
                                    } else {
                                        correioEntradaDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("010")) {
                                try {
                                    filialBase.setAtributos(linha);
                                    filialDAO.setFilial(filialBase);
                                    if (acao.equals("D")) {
                                        filialDAO.delete();
                                    } else {
                                        filialDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("011")) {
                                try {
                                    promotorBase.setAtributos(linha);
                                    promotorDAO.setPromotor(promotorBase);
                                    if (acao.equals("D")) {
                                        promotorDAO.delete();
                                    } else {
                                        promotorDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("012")) {
                                try {
                                    alertaBase.setAtributos(linha);
                                    alertaDAO.setAlerta(alertaBase);
                                    if (acao.equals("D")) {
                                        alertaDAO.delete();
                                    } else {
                                        alertaDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("013")) {
                                try {
                                    justificativaBase.setAtributos(linha);
                                    justificativaDAO.setJustificativa(justificativaBase);
                                    if (acao.equals("D")) {
                                        justificativaDAO.delete();
                                    } else {
                                        justificativaDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("014")) {
                                try {
                                    prazosPagAgrupamentoBase.setAtributos(linha);
                                    prazosPagAgrupamentoDAO.setPrazoAgrupamento(prazosPagAgrupamentoBase);
                                    if (acao.equals("D")) {
                                        prazosPagAgrupamentoDAO.delete();
                                    } else {
                                        prazosPagAgrupamentoDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("100")) {
                                try {
                                    cliente.setAtributos(linha, dataHoraRequisicao);
                                    clienteDAO.setCliente(cliente);
                                    if (acao.equals("D")) {
                                        clienteDAO.delete();
                                    } else {
                                        clienteDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("101")) {
                                try {
                                    clienteObservacao.setAtributos(linha);
                                    clienteObservacaoDAO.setClienteObservacao(clienteObservacao);
                                    if (acao.equals("D")) {
                                        clienteObservacaoDAO.delete();
                                    } else {
                                        clienteObservacaoDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("102")) {
                                try {
                                    clienteClasPed.setAtributos(linha);
                                    clienteClasPedDAO.setClienteClasPed(clienteClasPed);
                                    if (acao.equals("D")) {
                                        clienteClasPedDAO.delete();
                                    } else {
                                        clienteClasPedDAO.checkInsert();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("103")) {
                                try {
                                    clientePrazoPag.setAtributos(linha);
                                    clientePrazoPagDAO.setClientePrazoPag(clientePrazoPag);
                                    if (acao.equals("D")) {
                                        clientePrazoPagDAO.delete();
                                    } else {
                                        clientePrazoPagDAO.checkInsert();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("104")) {
                                try {
                                    clienteFormaPag.setAtributos(linha);
                                    clienteFormaPagDAO.setClienteFormaPag(clienteFormaPag);
                                    if (acao.equals("D")) {
                                        clienteFormaPagDAO.delete();
                                    } else {
                                        clienteFormaPagDAO.checkInsert();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("105")) {
                                try {
                                    clientePositivado.setAtributos(linha);
                                    clientePositivadoDAO.setClientePositivado(clientePositivado);
                                    if (acao.equals("D")) {
                                        clientePositivadoDAO.delete();
                                    } else {
                                        clientePositivadoDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("200")) {
                                try {
                                    produto.setAtributos(linha, dataHoraRequisicao);
                                    produtoDAO.setProduto(produto);
                                    if (acao.equals("D")) {
                                        produtoDAO.delete();
                                    } else {
                                        produtoDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("201")) {
                                try {
                                    produtoObservacao.setAtributos(linha);
                                    produtoObservacaoDAO.setProdutoObservacao(produtoObservacao);
                                    if (acao.equals("D")) {
                                        produtoObservacaoDAO.delete();
                                    } else {
                                        produtoObservacaoDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("202")) {
                                try {
                                    tabelaPreco.setAtributos(linha, dataHoraRequisicao);
                                    tabelaPrecoDAO.setTabelaPreco(tabelaPreco);
                                    if (acao.equals("D")) {
                                        tabelaPrecoDAO.delete();
                                    } else {
                                        tabelaPrecoDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("203")) {
                                try {
                                    pComPromoPeriodo.setAtributos(linha, dataHoraRequisicao);
                                    pComPromoPeriodoDAO.setpComPromoPeriodo(pComPromoPeriodo);
                                    if (acao.equals("D")) {
                                        pComPromoPeriodoDAO.delete();
                                    } else {
                                        pComPromoPeriodoDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("204")) {
                                try {
                                    pComPromoClienteCab.setAtributos(linha);
                                    pComPromoClienteCabDAO.setpComPromoClienteCab(pComPromoClienteCab);
                                    if (acao.equals("D")) {
                                        pComPromoClienteCabDAO.delete();
                                    } else {
                                        pComPromoClienteCabDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("205")) {
                                try {
                                    pComPromoClienteCli.setAtributos(linha);
                                    pComPromoClienteCliDAO.setpComPromoClienteCli(pComPromoClienteCli);
                                    if (acao.equals("D")) {
                                        pComPromoClienteCliDAO.delete();
                                    } else {
                                        pComPromoClienteCliDAO.checkInsert();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("206")) {
                                try {
                                    pComPromoClienteProd.setAtributos(linha, dataHoraRequisicao);
                                    pComPromoClienteProdDAO.setpComPromoClienteProd(pComPromoClienteProd);
                                    if (acao.equals("D")) {
                                        pComPromoClienteProdDAO.delete();
                                    } else {
                                        pComPromoClienteProdDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("207")) {
                                try {
                                    produtoPositivado.setAtributos(linha);
                                    produtoPositivadoDAO.setProdutoPositivado(produtoPositivado);
                                    if (acao.equals("D")) {
                                        produtoPositivadoDAO.delete();
                                    } else {
                                        produtoPositivadoDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("208")) {
                                try {
                                    produtoBloqueio.setAtributos(linha);
                                    produtoBloqueioDAO.setProdutoBloqueio(produtoBloqueio);
                                    if (acao.equals("D")) {
                                        produtoBloqueioDAO.delete();
                                    } else {
                                        produtoBloqueioDAO.checkInsert();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("209")) {
                                try {
                                    produtosClassificacaoPedBase.setAtributos(linha);
                                    produtosClassificacaoPedDAO.setProdutoClassificacaoPedBase(produtosClassificacaoPedBase);
                                    if (acao.equals("D")) {
                                        produtosClassificacaoPedDAO.delete();
                                    } else {
                                        produtosClassificacaoPedDAO.checkInsert();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("210")) {
                                try {
                                    produtoEstoqueBase.setAtributos(linha, dataHoraRequisicao);
                                    produtosEstoqueDAO.setProdutosEstoqueBase(produtoEstoqueBase);
                                    if (acao.equals("D")) {
                                        produtosEstoqueDAO.delete();
                                    } else {
                                        produtosEstoqueDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("300")) {
                                try {
                                    pComDescProMixCab.setAtributos(linha);
                                    pComDescProMixCabDAO.setpComDescProMixCab(pComDescProMixCab);
                                    if (acao.equals("D")) {
                                        pComDescProMixCabDAO.delete();
                                    } else {
                                        pComDescProMixCabDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("301")) {
                                try {
                                    pComDescProMixPerc.setAtributos(linha);
                                    pComDescProMixPercDAO.setpComDescProMixPerc(pComDescProMixPerc);
                                    if (acao.equals("D")) {
                                        pComDescProMixPercDAO.delete();
                                    } else {
                                        pComDescProMixPercDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("302")) {
                                try {
                                    pComDescProMixProd.setAtributos(linha);
                                    pComDescProMixProdDAO.setpComDescProMixProd(pComDescProMixProd);
                                    if (acao.equals("D")) {
                                        pComDescProMixProdDAO.delete();
                                    } else {
                                        pComDescProMixProdDAO.checkInsert();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("303")) {
                                try {
                                    pComDescProProd.setAtributos(linha);
                                    pComDescProProdDAO.setpComDescProProd(pComDescProProd);
                                    if (acao.equals("D")) {
                                        pComDescProProdDAO.delete();
                                    } else {
                                        pComDescProProdDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("304")) {
                                try {
                                    pComDescProPerc.setAtributos(linha);
                                    pComDescProPercDAO.setpComDescProPerc(pComDescProPerc);
                                    if (acao.equals("D")) {
                                        pComDescProPercDAO.delete();
                                    } else {
                                        pComDescProPercDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("305")) {
                                try {
                                    pComDescProMixTab.setAtributos(linha);
                                    pComDescProMixTabDAO.setPComDescProMixTab(pComDescProMixTab);
                                    if (acao.equals("D")) {
                                        pComDescProMixTabDAO.delete();
                                    } else {
                                        pComDescProMixTabDAO.checkInsert();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("306")) {
                                try {
                                    pComDescProTab.setAtributos(linha);
                                    pComDescProTabDAO.setpComDescProTab(pComDescProTab);
                                    if (acao.equals("D")) {
                                        pComDescProTabDAO.delete();
                                    } else {
                                        pComDescProTabDAO.checkInsert();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("307")) {
                                try {
                                    pComDescProMixCliBase.setAtributos(linha);
                                    pComDescProMixCliDAO.setPcomDescProMixCliBase(pComDescProMixCliBase);
                                    if (acao.equals("D")) {
                                        pComDescProMixCliDAO.delete();
                                    } else {
                                        pComDescProMixCliDAO.checkInsert();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("308")) {
                                try {
                                    pComDescProMixCompostoBase.setAtributos(linha);
                                    pComDescProMixCompostoDAO.setPComDescProMixCompostoBase(pComDescProMixCompostoBase);
                                    if (acao.equals("D")) {
                                        pComDescProMixCompostoDAO.delete();
                                    } else {
                                        pComDescProMixCompostoDAO.checkInsert();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("500")) {
                                try {
                                    devolucao.setAtributos(linha);
                                    devolucaoDAO.setDevolucao(devolucao);
                                    if (acao.equals("D")) {
                                        devolucaoDAO.delete();
                                    } else {
                                        devolucaoDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("501")) {
                                try {
                                    devolucaoItem.setAtributos(linha);
                                    devolucaoItemDAO.setDevolucaoItem(devolucaoItem);
                                    if (acao.equals("D")) {
                                        devolucaoItemDAO.delete();
                                    } else {
                                        devolucaoItemDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("800")) {
                                try {
                                    meta.setAtributos(linha);
                                    metaDAO.setObjetivo(meta);
                                    if (acao.equals("D")) {
                                        metaDAO.delete();
                                    } else {
                                        metaDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("801")) {
                                try {
                                    devolucao.setAtributos(linha);
                                    devolucaoDAO.setDevolucao(devolucao);
                                    if (acao.equals("D")) {
                                        devolucaoDAO.delete();
                                    } else {
                                        devolucaoDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("802")) {
                                try {
                                    devolucaoItem.setAtributos(linha);
                                    devolucaoItemDAO.setDevolucaoItem(devolucaoItem);
                                    if (acao.equals("D")) {
                                        devolucaoItemDAO.delete();
                                    } else {
                                        devolucaoItemDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("803")) {
                                try {
                                    objetivoFornecedor.setAtributos(linha);
                                    objetivoFornecedorDAO.setObjetivo(objetivoFornecedor);
                                    if (acao.equals("D")) {
                                        objetivoFornecedorDAO.delete();
                                    } else {
                                        objetivoFornecedorDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("804")) {
                                try {
                                    objetivosGeralBase.setAtributos(linha);
                                    objetivosGeralDAO.setObjetivo(objetivosGeralBase);
                                    if (acao.equals("D")) {
                                        objetivosGeralDAO.delete();
                                    } else {
                                        objetivosGeralDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("805")) {
                                try {
                                    vendaBase.setAtributos(linha);
                                    vendaDAO.setVenda(vendaBase);
                                    if (acao.equals("D")) {
                                        vendaDAO.delete();
                                    } else {
                                        vendaDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("806")) {
                                try {
                                    vendaItemBase.setAtributos(linha);
                                    vendaItemDAO.setVendaItem(vendaItemBase);
                                    if (acao.equals("D")) {
                                        vendaItemDAO.delete();
                                    } else {
                                        vendaItemDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("807")) {
                                // As in processarFull, the flag is raised before the try and
                                // regardless of the action, so a D line for 807 also triggers the
                                // report parameter.
                                recebeuRegistro807 = true;
                                try {
                                    objetivosDiarioBase.setAtributos(linha);
                                    objetivosDiarioDAO.setObjetivo(objetivosDiarioBase);
                                    if (acao.equals("D")) {
                                        objetivosDiarioDAO.delete();
                                    } else {
                                        objetivosDiarioDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("016")) {
                                try {
                                    grupoProduto2Base.setAtributos(linha);
                                    grupoProduto2DAO.setGrupoProduto(grupoProduto2Base);
                                    if (acao.equals("D")) {
                                        grupoProduto2DAO.delete();
                                    } else {
                                        grupoProduto2DAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("017")) {
                                try {
                                    grupoProduto3Base.setAtributos(linha);
                                    grupoProduto3DAO.setGrupoProduto(grupoProduto3Base);
                                    if (acao.equals("D")) {
                                        grupoProduto3DAO.delete();
                                    } else {
                                        grupoProduto3DAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("018")) {
                                try {
                                    portadorBase.setAtributos(linha);
                                    portadorDAO.setPortadorBase(portadorBase);
                                    if (acao.equals("D")) {
                                        portadorDAO.delete();
                                    } else {
                                        portadorDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("024")) {
                                try {
                                    transportadorasBase.setAtributos(linha);
                                    transportadorasDAO.setTransportadorasBase(transportadorasBase);
                                    if (acao.equals("D")) {
                                        transportadorasDAO.delete();
                                    } else {
                                        transportadorasDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("025")) {
                                try {
                                    responsavelFreteBase.setAtributos(linha);
                                    responsavelFreteDAO.setResponsavelFreteBase(responsavelFreteBase);
                                    if (acao.equals("D")) {
                                        responsavelFreteDAO.delete();
                                    } else {
                                        responsavelFreteDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("026")) {
                                try {
                                    veiculoBase.setAtributos(linha);
                                    veiculoDAO.setVeiculoBase(veiculoBase);
                                    if (acao.equals("D")) {
                                        veiculoDAO.delete();
                                    } else {
                                        veiculoDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("028")) {
                                try {
                                    transportadoraVeiculoBase.setAtributos(linha);
                                    transportadoraVeiculoDAO.setTransportadoraVeiculoBasee(transportadoraVeiculoBase);
                                    if (acao.equals("D")) {
                                        transportadoraVeiculoDAO.delete();
                                    } else {
                                        transportadoraVeiculoDAO.checkInsert();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("029")) {
                                try {
                                    seletorLivre1Base.setAtributos(linha);
                                    seletorLivre1DAO.setSeletorLivre1Base(seletorLivre1Base);
                                    if (acao.equals("D")) {
                                        seletorLivre1DAO.delete();
                                    } else {
                                        seletorLivre1DAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("030")) {
                                try {
                                    seletorLivre2Base.setAtributos(linha);
                                    seletorLivre2DAO.setSeletorLivre2Base(seletorLivre2Base);
                                    if (acao.equals("D")) {
                                        seletorLivre2DAO.delete();
                                    } else {
                                        seletorLivre2DAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("031")) {
                                try {
                                    seletorLivre3Base.setAtributos(linha);
                                    seletorLivre3DAO.setSeletorLivre3Base(seletorLivre3Base);
                                    if (acao.equals("D")) {
                                        seletorLivre3DAO.delete();
                                    } else {
                                        seletorLivre3DAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("033")) {
                                try {
                                    rcaComissionadoBase.setAtributos(linha);
                                    rcaComissionadoDAO.setRcaComissionadoBase(rcaComissionadoBase);
                                    if (acao.equals("D")) {
                                        rcaComissionadoDAO.delete();
                                    } else {
                                        rcaComissionadoDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("106")) {
                                try {
                                    clienteGeoLocalizacaoBase.setAtributos(linha);
                                    clienteGeoLocalizacaoDAO.setCliente(clienteGeoLocalizacaoBase);
                                    if (acao.equals("D")) {
                                        clienteGeoLocalizacaoDAO.delete();
                                    } else {
                                        clienteGeoLocalizacaoDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("108")) {
                                try {
                                    clienteLinhaVendaBase.setAtributos(linha);
                                    clienteLinhaVendaDAO.setClienteLinhaVendaBase(clienteLinhaVendaBase);
                                    if (acao.equals("D")) {
                                        clienteLinhaVendaDAO.delete();
                                    } else {
                                        clienteLinhaVendaDAO.checkInsert();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("109")) {
                                try {
                                    clienteTabelaPrecoBase.setAtributos(linha);
                                    clienteTabelaPrecoDAO.setClienteTabelaPrecoBase(clienteTabelaPrecoBase);
                                    if (acao.equals("D")) {
                                        clienteTabelaPrecoDAO.delete();
                                    } else {
                                        clienteTabelaPrecoDAO.checkInsert();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("110")) {
                                try {
                                    clientePromotorBase.setAtributos(linha);
                                    clientePromotorDAO.setClientePromotorBase(clientePromotorBase);
                                    if (acao.equals("D")) {
                                        clientePromotorDAO.delete();
                                    } else {
                                        clientePromotorDAO.checkInsert();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("111")) {
                                try {
                                    clienteTabRcaComissionadoBase.setAtributos(linha);
                                    clienteTabRcaComissionadoDAO.setClienteTabRcaComissionadoBase(clienteTabRcaComissionadoBase);
                                    if (acao.equals("D")) {
                                        clienteTabRcaComissionadoDAO.delete();
                                    } else {
                                        clienteTabRcaComissionadoDAO.checkInsert();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("120")) {
                                try {
                                    subGrupoClienteBase.setAtributos(linha);
                                    subGrupoClienteDAO.setSubGrupoCliente(subGrupoClienteBase);
                                    if (acao.equals("D")) {
                                        subGrupoClienteDAO.delete();
                                    } else {
                                        subGrupoClienteDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("121")) {
                                try {
                                    grupoClienteSubgrupoBase.setAtributos(linha);
                                    grupoClienteSubgrupoDAO.setGrupoClienteSubgrupoBase(grupoClienteSubgrupoBase);
                                    if (acao.equals("D")) {
                                        grupoClienteSubgrupoDAO.delete();
                                    } else {
                                        grupoClienteSubgrupoDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("213")) {
                                try {
                                    produtoCasadoBase.setAtributos(linha);
                                    produtoCasadoDAO.setProdutoCasado(produtoCasadoBase);
                                    if (acao.equals("D")) {
                                        produtoCasadoDAO.delete();
                                    } else {
                                        produtoCasadoDAO.checkInsert();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("214")) {
                                try {
                                    tabelaPrecoCabBase.setAtributos(linha);
                                    tabelaPrecoCabDAO.setTabelaPrecoCabBase(tabelaPrecoCabBase);
                                    if (acao.equals("D")) {
                                        tabelaPrecoCabDAO.delete();
                                    } else {
                                        tabelaPrecoCabDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("215")) {
                                try {
                                    produtoPromotorBase.setAtributos(linha);
                                    produtoPromotorDAO.setProdutoPromotorBase(produtoPromotorBase);
                                    if (acao.equals("D")) {
                                        produtoPromotorDAO.delete();
                                    } else {
                                        produtoPromotorDAO.checkInsert();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("219")) {
                                try {
                                    produtoRelacionadoBase.setAtributos(linha);
                                    produtoRelacionadoDAO.setProdutoRelacionadoBase(produtoRelacionadoBase);
                                    if (acao.equals("D")) {
                                        produtoRelacionadoDAO.delete();
                                    } else {
                                        produtoRelacionadoDAO.checkInsert();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("220")) {
                                try {
                                    sugestaoProdutoClienteBase.setAtributos(linha);
                                    sugestaoProdutoClienteDAO.setSugestaoProdutoCliente(sugestaoProdutoClienteBase);
                                    if (acao.equals("D")) {
                                        sugestaoProdutoClienteDAO.delete();
                                    } else {
                                        sugestaoProdutoClienteDAO.checkInsert();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("221")) {
                                try {
                                    produtoControladoBase.setAtributos(linha);
                                    produtoControladoDAO.setProdutoControladoBase(produtoControladoBase);
                                    if (acao.equals("D")) {
                                        produtoControladoDAO.delete();
                                    } else {
                                        produtoControladoDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("311")) {
                                try {
                                    pcomDescProMixCasadaPercBase.setAtributos(linha);
                                    pComDescProMixCasadaPercDAO.setpComDescProMixCasadaPerc(pcomDescProMixCasadaPercBase);
                                    if (acao.equals("D")) {
                                        pComDescProMixCasadaPercDAO.delete();
                                    } else {
                                        pComDescProMixCasadaPercDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("808")) {
                                try {
                                    vendaFuturaBase.setAtributos(linha);
                                    vendaFuturaDAO.setVendaFutura(vendaFuturaBase);
                                    if (acao.equals("D")) {
                                        vendaFuturaDAO.delete();
                                    } else {
                                        vendaFuturaDAO.checkInsertOrUpdate();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("903")) {
                                try {
                                    portadorFormaPagBase.setAtributos(linha);
                                    portadorFormaPagDAO.setPortadorFormasPagBase(portadorFormaPagBase);
                                    if (acao.equals("D")) {
                                        portadorFormaPagDAO.delete();
                                    } else {
                                        portadorFormaPagDAO.checkInsert();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("904")) {
                                try {
                                    prazoPagTabelaPrecoBase.setAtributos(linha);
                                    prazoPagTabelaPrecoDAO.setPrazoPagTabelaPrecoBase(prazoPagTabelaPrecoBase);
                                    if (acao.equals("D")) {
                                        prazoPagTabelaPrecoDAO.delete();
                                    } else {
                                        prazoPagTabelaPrecoDAO.checkInsert();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("905")) {
                                try {
                                    filialTabelaPrecoBase.setAtributos(linha);
                                    filialTabelaPrecoDAO.setFilialTabelaPrecoBase(filialTabelaPrecoBase);
                                    if (acao.equals("D")) {
                                        filialTabelaPrecoDAO.delete();
                                    } else {
                                        filialTabelaPrecoDAO.checkInsert();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("900")) {
                                try {
                                    prazoPagClasPed.setAtributos(linha);
                                    prazoPagClasPedDAO.setPrazoPagClasPed(prazoPagClasPed);
                                    if (acao.equals("D")) {
                                        prazoPagClasPedDAO.delete();
                                    } else {
                                        prazoPagClasPedDAO.checkInsert();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("901")) {
                                try {
                                    formaPagClasPed.setAtributos(linha);
                                    formaPagClasPedDAO.setFormaPagClasPed(formaPagClasPed);
                                    if (acao.equals("D")) {
                                        formaPagClasPedDAO.delete();
                                    } else {
                                        formaPagClasPedDAO.checkInsert();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            } else if (registro.equals("902")) {
                                try {
                                    formaPagPrazoPag.setAtributos(linha);
                                    formaPagPrazoPagDAO.setFormaPagPrazoPag(formaPagPrazoPag);
                                    if (acao.equals("D")) {
                                        formaPagPrazoPagDAO.delete();
                                    } else {
                                        formaPagPrazoPagDAO.checkInsert();
                                    }
                                } catch (Exception e) {
                                    atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                                            + e.getMessage());
                                }
                            }
                        }
                    }
                    // Reads the next line. progress was already incremented for the current one,
                    // even when it was END.
                    linha = buffer.readLine();
                }
            } else {
                throw new Exception("Arquivo não corresponde com a rotina de processamento UPDATE!");
            }
        } catch (Exception e) {
            atualizarListAndamento("Erro no processamento da linha: " + linha + "\n"
                    + e.getMessage());
            throw new Exception(e.getMessage());
        } finally {
            buffer.close();
            arquivoParaProcessar.close();
        }
    }

    /**
     * Only wraps the path in a File. The File constructor throws only for a null path, and in that
     * case the message becomes "Arquivo não encontrado!". Existence is checked in setArquivoNome,
     * not here.
     */
    private void carregarArquivo() throws Exception {
        try {
            arquivoTxt = new File(getArquivoNome());
        } catch (Exception e) {
            throw new Exception("Arquivo não encontrado!");
        }
    }

    /**
     * First pass over the file. It extracts the header letters, requires them to contain FULL,
     * UPDATE or CORREIO, counts every line into qtdRegistros and requires the last line to equal
     * END exactly. A missing footer also raises ConexaoCompletaObrigatoria before throwing. The
     * progress maximum is posted only when every check passed.
     */
    private void validarArquivo() throws Exception {
        final FileReader arquivoParaValidar = new FileReader(arquivoTxt);
        BufferedReader buffer = new BufferedReader(arquivoParaValidar);
        String ultimaLinha = null;
        String linhaAtual = buffer.readLine();
        // Same letter extraction as the processing methods, so validation and processing see the
        // same header word.
        Pattern p = Pattern.compile("[a-zA-Z]+");
        Matcher m = p.matcher(linhaAtual);
        if (m.find() == true) {
            linhaAtual = linhaAtual.substring(m.start(), m.end());
        }
        // Starts at 1 for the header line itself.
        qtdRegistros = 1;
        try {
            Log.i("jcomsoft", "Primeira linha: " + linhaAtual);
            // Uses contains rather than equals. A header run such as "FULLDATA" passes here but
            // matches none of the equals checks in iniciarProcessamento, so such a file is
            // validated but not processed, and it is still deleted.
            boolean temFull = linhaAtual.contains("FULL");
            boolean temUpdate = linhaAtual.contains("UPDATE");
            boolean temCorreio = linhaAtual.contains("CORREIO");
            if (temFull || temUpdate || temCorreio) {
                // Stored before the footer is checked, so a file rejected for its footer still
                // leaves its type here.
                setArquivoTipo(linhaAtual);
                linhaAtual = buffer.readLine();
                // Reads to end of file and keeps only the last line, which is all the footer check
                // needs; the same loop produces the line count.
                while (linhaAtual != null) {
                    ultimaLinha = linhaAtual;
                    qtdRegistros++;
                    linhaAtual = buffer.readLine();
                }
                Log.i("jcomsoft", "Ultima linha: " + ultimaLinha);
                // A header-only file leaves ultimaLinha null, so this call throws
                // NullPointerException, which the catch below rethrows as a failed validation.
                ultimaLinha = ultimaLinha.substring(0, ultimaLinha.length());
                // The comparison is exact: "END " with a trailing space, or a lowercase "end",
                // fails. readLine strips \n, \r and \r\n, so a CRLF line ending still compares
                // equal.
                if (!ultimaLinha.equals("END")) {
                    // Raised here so that a file rejected for its footer leaves a full connection
                    // marked as required, even though no data was touched.
                    Parametros param = new Parametros(bancoDeDados);
                    param.insertOuUpdate("ConexaoCompletaObrigatoria", "1");
                    throw new Exception("Rodapé inconsistente!\n" + "Valor esperando: END\n"
                            + "Valor retornado: " + ultimaLinha);
                }
            } else {
                // Thrown when the header letters contain none of the three keywords; the message
                // quotes what was found.
                throw new Exception("Cabeçalho inconsistente.\n" + "Valor esperando: FULL/UPDATE/CORREIO\n"
                        + "Valor retornado: " + linhaAtual);
            }
        } catch (Exception e) {
            // Rethrows only the message, which iniciarProcessamento then wraps again with its own
            // prefix and the file name.
            throw new Exception(e.getMessage());
        } finally {
            // Both readers are closed in every case, and qtdRegistros is posted only after they
            // are closed and only when nothing was thrown.
            buffer.close();
            arquivoParaValidar.close();
        }
        // Posted to the handler before any atualizarDialog call of the processing loop. A Handler
        // runs posts in order, so the maximum is set before the first progress value.
        atualizarMaximoDialog(qtdRegistros);
    }

    /**
     * Sets the progress maximum. The Runnable targets the dialog when one was given and otherwise
     * the progress bar. It is posted rather than run, so the widget changes on the handler's
     * thread.
     */
    private void atualizarMaximoDialog(final int valor) {
        Runnable r;
        // The target is chosen now but touched only when the Runnable runs. valor is final so that
        // the anonymous class can capture it.
        if (pDialog != null) {
            r = new Runnable() {
                @Override
                public void run() {
                    pDialog.setMax(valor);
                }
            };
        } else {
            r = new Runnable() {
                @Override
                public void run() {
                    pbProgresso.setMax(valor);
                }
            };
        }
        handler.post(r);
    }

    /**
     * Shows the current record code and line count, with the same dialog-or-bar choice as
     * atualizarMaximoDialog; the text goes to the dialog message or to textAndamento. It is called
     * once per line, so a large file queues one Runnable per line on the handler.
     */
    private void atualizarDialog(final int valor, final String msg) {
        Runnable r;
        if (pDialog != null) {
            r = new Runnable() {
                @Override
                public void run() {
                    pDialog.setMessage(msg);
                    pDialog.setProgress(valor);
                }
            };
        } else {
            r = new Runnable() {
                @Override
                public void run() {
                    textAndamento.setText(msg);
                    pbProgresso.setProgress(valor);
                }
            };
        }
        handler.post(r);
    }

    /**
     * Recomputes the SaldoDebitoCredito value. It builds an Rca from the database and passes its
     * getNumeroUltPedido() to Pedidos.calcularSaldoDebitoCreditoPedidosPosteriores, then writes
     * that result plus the stored balance back through rca. It returns false only when the Rca
     * cannot be built, and true once atualizarSaldoDebitoCredito has returned.
     */
    private boolean atualizarSaldoDebitoCredito() {
        boolean atualizado = false;
        Rca rca;
        try {
            // If building the Rca throws, the method returns false and changes nothing.
            rca = new Rca(bancoDeDados);
        } catch (Exception e) {
            return atualizado;
        }
        // The sum is the value from Pedidos plus rca.getSaldoDebitoCredito(). With 200.0 stored
        // and -50.0 computed, 150.0 is written.
        double saldo = Pedidos.calcularSaldoDebitoCreditoPedidosPosteriores(
                rca.getNumeroUltPedido(), bancoDeDados);
        saldo += rca.getSaldoDebitoCredito();
        rca.atualizarSaldoDebitoCredito(saldo);
        atualizado = true;
        return atualizado;
    }

    /**
     * Removes group rows left without members after a FULL or UPDATE import, using direct SQL on
     * bancoDeDados.db rather than a DAO. Example: with product groups 1, 2 and 3 and products only
     * in groups 1 and 3, group 2 is deleted. Client groups are trimmed the same way against
     * TB_CLIENTES.
     */
    private void finalizarProcessamento() {
        String sql;
        // Under SQL NOT IN rules, a NULL CODGRUPOPRODUTO in TB_PRODUTOS makes the condition
        // unknown for every group, so in that case no group is deleted.
        sql = "DELETE FROM TB_GRUPOSPRODUTOS "
                + "WHERE CODGRUPOPRODUTO NOT IN (SELECT CODGRUPOPRODUTO FROM TB_PRODUTOS)";
        bancoDeDados.db.execSQL(sql);
        // Runs after the product cleanup and does not depend on it. An SQL error in either
        // statement propagates out through the wrapper in iniciarProcessamento.
        sql = "DELETE FROM TB_GRUPOSCLIENTES "
                + "WHERE CODGRUPOCLIENTE NOT IN (SELECT CODGRUPOCLIENTE FROM TB_CLIENTES)";
        bancoDeDados.db.execSQL(sql);
    }

    /**
     * Reports one failed line to the connection screen. Only a FrmConexao receives the message;
     * any other Activity, or the null left by the first constructor, drops it without a trace.
     */
    public void atualizarListAndamento(final String msg) {
        // instanceof is false for null, so this check also covers the constructor that sets no
        // Activity.
        if (frmConexao instanceof FrmConexao) {
            // The cast happens inside the Runnable, on the handler's thread, with the constant
            // arguments "Erro", "1" and 2 passed alongside the message.
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    ((FrmConexao) frmConexao).atualizarLista("Erro", msg, "1", 2);
                }
            };
            handler.post(r);
        }
    }
}
