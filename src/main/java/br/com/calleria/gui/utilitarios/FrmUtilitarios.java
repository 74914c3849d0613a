/*
 * Presents a utilities menu as a list of section headers and options, opens the screen behind the
 * chosen option, and runs the local and cloud backup flows. onCreate fills three maps keyed by
 * option label: one for order and header/option kind, one for subtitles and one for icons. Some
 * options are added only when a parameter is on or a table holds data, and the maps go to
 * UtilitariosAdapter. onItemClick compares the clicked label with the label constants. Most
 * options post an activity launch through the shared handler from a WidgetWaitCursor, while backup
 * options call private helpers that hand callbacks to BackupUtils. onResume refreshes the static
 * notification flag, and onActivityResult forwards certain child results and closes this screen.
 */
package br.com.calleria.gui.utilitarios;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import br.com.calleria.R;
import br.com.calleria.adapter.UtilitariosAdapter;
import br.com.calleria.bo.Alertas;
import br.com.calleria.bo.AlteracaoCliente;
import br.com.calleria.bo.ClienteGeoLocalizacao;
import br.com.calleria.bo.ClientesAtualizacoes;
import br.com.calleria.bo.Devolucoes;
import br.com.calleria.bo.Objetivos;
import br.com.calleria.bo.ObjetivosDiario;
import br.com.calleria.bo.ObjetivosFornecedor;
import br.com.calleria.bo.ObjetivosGeral;
import br.com.calleria.bo.Rca;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.bo.Venda;
import br.com.calleria.bo.VendaFutura;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.gui.catalogo.FrmCatalogo;
import br.com.calleria.gui.catalogo.FrmCatalogoAtualizar;
import br.com.calleria.gui.conexao.FrmConexao;
import br.com.calleria.gui.conexao.FrmConexaoConfiguracoes;
import br.com.calleria.gui.correio.FrmCorreioEntrada;
import br.com.calleria.gui.correio.FrmCorreioSaida;
import br.com.calleria.gui.dashboard.FrmDashboardFaturados;
import br.com.calleria.gui.dashboard.FrmDashboardNaoFaturados;
import br.com.calleria.gui.devolucao.FrmDevolucaoPesquisa;
import br.com.calleria.gui.encarte.FrmCatalogoV2;
import br.com.calleria.gui.mapa.FrmMapaV2;
import br.com.calleria.gui.objetivo.FrmObjetivos;
import br.com.calleria.gui.objetivo.FrmObjetivosDiario;
import br.com.calleria.gui.objetivo.FrmObjetivosFornecedor;
import br.com.calleria.gui.objetivo.FrmObjetivosGeral;
import br.com.calleria.gui.pedido.FrmPedidosAtualizar;
import br.com.calleria.gui.pesquisas.FrmPesquisaBaixaTitulos;
import br.com.calleria.gui.pesquisas.FrmPesquisaBonificacoes;
import br.com.calleria.gui.pesquisas.FrmPesquisaClientesAtualizacoes;
import br.com.calleria.gui.pesquisas.FrmPesquisaGeolocalizacaoLog;
import br.com.calleria.gui.pesquisas.FrmPesquisaPedidos;
import br.com.calleria.gui.pesquisas.FrmPesquisaPedidosFiltro;
import br.com.calleria.gui.pesquisas.FrmPesquisaPreCadastro;
import br.com.calleria.gui.pesquisas.FrmPesquisaRapida;
import br.com.calleria.gui.pesquisas.FrmPesquisaResgateVendaFutura;
import br.com.calleria.gui.pesquisas.FrmPesquisaTitulos;
import br.com.calleria.gui.pesquisas.FrmPesquisaVendas;
import br.com.calleria.gui.pesquisas.FrmPesquisaVisitas;
import br.com.calleria.gui.pesquisas.FrmPesquisarAlteracoes;
import br.com.calleria.gui.resgate.FrmResgatarVendaFutura;
import br.com.calleria.gui.utilitarios.ListasDivulgacao.FrmListasDivulgacao;
import br.com.calleria.util.AlertDialogCreator;
import br.com.calleria.util.AppJCom;
import br.com.calleria.util.BackupUtils;
import br.com.calleria.util.DispositivoUtils;
import br.com.calleria.util.HandlerParametrizado;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.ProgressBarCreator;
import br.com.calleria.util.RotinasSegurancaUtils;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.widget.WidgetWaitCursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Activity that acts as the click listener of its own option list. Each label constant is both the
 * text put into the maps and the key compared in onItemClick, so editing a constant's text changes
 * what is shown and where the click goes. Two options with equal text would share one map entry
 * and reach the same branch.
 */
public class FrmUtilitarios extends FrmJanelaCustomizada implements AdapterView.OnItemClickListener {

    // VARIAVEIS
    static boolean haNotificacoes = false;
    /**
     * Header labels are stored in mapItens with the value 0 and have no subtitle or icon entry. No
     * branch in onItemClick matches a header, so clicking one does nothing.
     */
    static final String S_CABECALHO_CONEXAO = "Conexão";
    static final String S_CABECALHO_BACKUP = "Backup & Restore";
    static final String S_CABECALHO_MENSAGENS = "Correio";
    static final String S_CABECALHO_SOBRE = "Sobre";
    static final String S_CABECALHO_PESQUISAS = "Pesquisa";
    static final String S_CABECALHO_CATALOGO = "Catálogo Virtual";
    static final String S_CABECALHO_OUTROS = "Outros";
    /**
     * Option labels are stored in mapItens with the value 1, with a subtitle and an icon under the
     * same key.
     */
    static final String S_ITEM_CONECTAR = "Conectar";
    static final String S_ITEM_CONFIGURACOES_CONEXAO = "Configurações";
    static final String S_ITEM_BACKUP = "Backup";
    static final String S_ITEM_RESTORE = "Restaurar";
    static final String S_ITEM_MSG_RECEBIDAS = "Entrada";
    static final String S_ITEM_ENVIAR_MSG = "Saída";
    static final String S_ITEM_EXCLUIR_BACKUP = "Excluir Arquivos de Backup";
    static final String S_ITEM_ENVIAR_BACKUP_JCOM = "Copiar Backup para Nuvem";
    static final String S_ITEM_RESTORE_ENVIADOS = "Restaurar Backup da Nuvem";
    static final String S_ITEM_SOBRE_VOCE = "Sobre você";
    static final String S_ITEM_SOBRE_SISTEMA = "Sobre o sistema";
    static final String S_ITEM_DASHBOARD_PEDIDOS_FATURADOS = "Pedidos Faturados";
    static final String S_ITEM_DASHBOARD_PEDIDOS = "Pedidos não Faturados";
    static final String S_ITEM_PESQUISA_BONIFICACOES = "Bonificações";
    /**
     * Declared as a private instance constant rather than static like the others, but used the
     * same way as a map key and click key.
     */
    private final String S_ITEM_PESQUISA_BAIXA_TITULO = "Baixa de Títulos";
    static final String S_ITEM_PESQUISA_VENDAS = "Vendas";
    static final String S_ITEM_PESQUISA_DEVOLUCOES = "Devoluções";
    static final String S_ITEM_PESQUISA_ALTERACOES = "Formulários";
    static final String S_ITEM_PESQUISA_CLIENTES_ATUALIZACOES = "Clientes Atualizações";
    static final String S_ITEM_PESQUISA_PEDIDOS = "Pedidos";
    static final String S_ITEM_PESQUISA_VISITAS = "Não Venda/Visita";
    static final String S_ITEM_PESQUISA_TITULOS = "Títulos";
    static final String S_ITEM_PESQUISA_VENDAS_FUTURAS = "Vendas Futuras";
    static final String S_ITEM_PESQUISA_RESGATE_VENDAS_FUTURAS = "Resgate de Vendas Futuras";
    static final String S_ITEM_PESQUISA_RELATORIO = "Relatórios";
    /**
     * Public, so other classes can refer to this label text; inside this class it is a map key and
     * click key like the rest.
     */
    public static final String S_ITEM_PESQUISA_RAPIDA = "Rápida";
    static final String S_ITEM_PESQUISA_GEOPROCESSAMENTO = "GeoLocalização Log";
    static final String S_ITEM_PESQUISA_ATUALIZAR_PEDIDOS = "Recuperar Pedidos";
    static final String S_ITEM_PESQUISA_PRODUTOS_VENDIDOS = "Relatório de Produtos Vendidos";
    static final String S_ITEM_CATALOGO_PORTFOLIO = "Catálogo";
    static final String S_ITEM_CATALOGO_ATUALIZAR = "Atualizar Catálogo";
    static final String S_ITEM_CATALOGO_CATALOGO_V2 = "Encarte";
    static final String S_ITEM_CATALOGO_LISTA_DIVULGACAO = "Listas de Divulgação";
    static final String S_ITEM_TABELAS = "Tabelas de preços";
    static final String S_ITEM_PRECADASTRO = "Pré-cadastro";
    static final String S_ITEM_OBJETIVOS = "Objetivos";
    static final String S_ITEM_OBJETIVOS_GERAL = "Objetivos Gerais";
    static final String S_ITEM_OBJETIVOS_DIARIO = "Objetivos Diários";
    static final String S_ITEM_OBJETIVOS_FORNECEDOR = "Objetivos por Fornecedor";
    static final String S_ITEM_VERCLIENTESNOMAPA = "Ver Clientes no Mapa";
    /**
     * Public like S_ITEM_PESQUISA_RAPIDA. Its click branch opens the notifications list only while
     * haNotificacoes is true.
     */
    public static final String S_ITEM_NOTIFICACOES = "Notificações";
    /**
     * Built once in onCreate and shown by the local listings and the cloud listing whenever no
     * backup file is found, so the same dialog instance is reused on every such click.
     */
    private AlertDialog alertSemArquivosDeBackup;
    /**
     * Built once in onCreate with the error title and the missing company code message.
     */
    private AlertDialog alertSemParametroCodEmpresa;
    private ListView listOpcoes;
    /**
     * Display order and kind of each entry. LinkedHashMap keeps insertion order, so the order of
     * the put calls in onCreate is the order the adapter iterates. A later put with an existing
     * key keeps that key's first position and only overwrites its value. Headers carry 0 and
     * options 1.
     */
    private LinkedHashMap<String, Integer> mapItens = new LinkedHashMap<>();
    /**
     * Subtitle text per option label; headers get no entry here.
     */
    private HashMap<String, String> mapSubtitulos = new HashMap<>();
    /**
     * Drawable resource id per option label; headers get no entry here.
     */
    private HashMap<String, Integer> mapIcones = new HashMap<>();
    private UtilitariosAdapter adapter;
    /**
     * Shared by every click branch and backup helper. Wait-cursor bodies post their launches to
     * it, and the BackupUtils calls receive it as a parameter. It is created in onCreate, and
     * clicks reach onItemClick only after onCreate returns, so it is set by then.
     */
    private HandlerParametrizado handler;
    private BancoDeDados banco;
    /**
     * Set from BancoDeDados.getDB_VERSION in onCreate; criarBkp calls getDB_VERSION itself instead
     * of reading this field.
     */
    private int VERSAO_BANCO;

    /**
     * RCA code used to filter local backup listings and to address cloud transfers. It holds the
     * literal "999" when the RCA lookup in onCreate throws.
     */
    private String codRCA;
    /**
     * Company code read from the parameters once in onCreate. criarBkp, enviarBkp and both local
     * listing dialogs use it; the cloud restore branch reads the parameter again at click time
     * instead.
     */
    private String codEmpresa;
    /**
     * Version name captured in onCreate; the backup helpers call AppJCom.getCurrentVersionName
     * themselves instead of using this field.
     */
    private String versaoSistema;

    /**
     * Runs after any restore succeeds, whether from a local file or from a downloaded cloud file.
     * It shows a dialog whose only exit is OK. OK sets Utilitarios.encerrarSistema, reports
     * RESULT_OK and closes this screen.
     */
    private final Runnable onSuccessRestaurarBackup = new Runnable() {
        @Override
        public void run() {
            DialogInterface.OnClickListener onClickOk = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The flag is set before setResult and finish, so it is already true when this
                    // screen's RESULT_OK is delivered.
                    Utilitarios.encerrarSistema = true;
                    setResult(RESULT_OK);
                    finish();
                }
            };

            // The key listener below consumes every key, Back included, so the message can only be
            // left through OK.
            new AlertDialog.Builder(FrmUtilitarios.this)
                    .setTitle(R.string.tituloAlertRestauracaoFinalizada)
                    .setPositiveButton("Ok", onClickOk)
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface arg0, int arg1,
                                             KeyEvent arg2) {
                            // Returning true marks each key event as handled, so Back never
                            // cancels this dialog.
                            return true;
                        }
                    })
                    .setMessage(R.string.mensagemInformacaoRestoreBackupEnceramentoSistema)
                    .create().show();
        }
    };
    /**
     * Shared failure callback for local restore and for a failed cloud download. The exception is
     * not shown; the user gets the same generic restore error each time, with an OK that only
     * closes the dialog.
     */
    private final RunnableParametrizado<Exception> onErrorRestaurarBackup = new RunnableParametrizado<Exception>() {

        @Override
        public void run(Exception parametro) {
            new AlertDialog.Builder(FrmUtilitarios.this)
                    .setTitle(R.string.tituloAlertErro)
                    .setMessage(R.string.mensagemErrorRestore)
                    .setPositiveButton("Ok", null).create().show();
        }
    };

    /**
     * Builds the menu, then the adapter and list, then the backup context values and the reusable
     * dialogs. Each conditional entry is decided once, here, from a parameter or from whether a
     * table has data. Data that arrives later adds no option until the activity is created again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Default result, so leaving with Back reports RESULT_CANCELED. onActivityResult and the
        // restore success callback overwrite it.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.frm_utilitarios);

        setTituloJanela("Utilitários", R.drawable.ic_utilitarios_icone);

        listOpcoes = (ListView) findViewById(R.id.FrmUtilitarios_listOpcoes);

        // Fetched before the menu is built because the contemDados and contem checks below query
        // it.
        banco = BancoDeDados.getInstance(this);

        // The dashboard section appears only when this parameter is on. Its header text is a
        // literal instead of a constant and, like the other headers, has no click branch.
        if (Utilitarios.getParametros().isHabilitaDashboard()) {
            // VENDAS NÃO FATURADAS
            mapItens.put("Dashboard", 0);
            // Non-invoiced orders are listed before invoiced ones in the dashboard section.
            mapItens.put(S_ITEM_DASHBOARD_PEDIDOS, 1);
            mapSubtitulos.put(S_ITEM_DASHBOARD_PEDIDOS, "Informações sobre pedidos não faturados");
            mapIcones.put(S_ITEM_DASHBOARD_PEDIDOS, R.drawable.ic_help2);

            // VENDAS FATURADAS
            mapItens.put(S_ITEM_DASHBOARD_PEDIDOS_FATURADOS, 1);
            mapSubtitulos.put(S_ITEM_DASHBOARD_PEDIDOS_FATURADOS, "Informações sobre pedidos faturados");
            mapIcones.put(S_ITEM_DASHBOARD_PEDIDOS_FATURADOS, R.drawable.ic_help2);
        }

        // PESQUISA
        mapItens.put(S_CABECALHO_PESQUISAS, 0);

        // RAPIDA
        mapItens.put(S_ITEM_PESQUISA_RAPIDA, 1);
        // Always added. Together with Pedidos, Títulos and Relatórios it is one of the four search
        // options that depend on no parameter or data check.
        mapSubtitulos.put(S_ITEM_PESQUISA_RAPIDA, "Registros digitados hoje, novos ou marcados para envio/re-envio");
        mapIcones.put(S_ITEM_PESQUISA_RAPIDA, R.drawable.ic_localizar_lupa);

        // PEDIDOS
        mapItens.put(S_ITEM_PESQUISA_PEDIDOS, 1);
        mapSubtitulos.put(S_ITEM_PESQUISA_PEDIDOS, "Novos, por período, todos e etc");
        mapIcones.put(S_ITEM_PESQUISA_PEDIDOS, R.drawable.ic_pesquisar_pedidos);

        // RELATORIO DE PRODUTOS VENDIDOS
        if (Utilitarios.getParametros().isExibirTelaProdutosVendidos()) {
            // Added only when the parameter enables the sold-products screen.
            mapItens.put(S_ITEM_PESQUISA_PRODUTOS_VENDIDOS, 1);
            mapSubtitulos.put(S_ITEM_PESQUISA_PRODUTOS_VENDIDOS, "Produtos Vendidos de pedidos que ainda não foram enviados.");
            mapIcones.put(S_ITEM_PESQUISA_PRODUTOS_VENDIDOS, R.drawable.ic_produtos_vendidos);
        }

        // TITULOS
        mapItens.put(S_ITEM_PESQUISA_TITULOS, 1);
        // Always added; its click opens the titles search through the usual wait-cursor pattern.
        mapSubtitulos.put(S_ITEM_PESQUISA_TITULOS, "Títulos pendentes (Vencidos/A Vencer)");
        mapIcones.put(S_ITEM_PESQUISA_TITULOS, R.drawable.ic_pesquisar_titulos);

        // DEVOLUCOES
        if (Devolucoes.contemDados(banco)) {
            // Added only when Devolucoes reports data in the database at creation time.
            mapItens.put(S_ITEM_PESQUISA_DEVOLUCOES, 1);
            mapSubtitulos.put(S_ITEM_PESQUISA_DEVOLUCOES, "Devolução de Pedidos");
            mapIcones.put(S_ITEM_PESQUISA_DEVOLUCOES, R.drawable.ic_devolucoes);
        }

        // VENDAS DO CALLCENTER
        if (Venda.contemDados(banco)) {
            // Added only when Venda reports data; its click opens FrmPesquisaVendas.
            mapItens.put(S_ITEM_PESQUISA_VENDAS, 1);
            mapSubtitulos.put(S_ITEM_PESQUISA_VENDAS, "Vendas do telemarketing, internas e etc");
            mapIcones.put(S_ITEM_PESQUISA_VENDAS, R.drawable.ic_pesquisar_pedidos);
        }

        // BONIFICACAO
        if (Utilitarios.getParametros().getUsaPedidoBonificacao() == 1) {
            // Added only when getUsaPedidoBonificacao returns exactly 1; any other value, 0 or 2
            // for example, hides the option.
            mapItens.put(S_ITEM_PESQUISA_BONIFICACOES, 1);
            mapSubtitulos.put(S_ITEM_PESQUISA_BONIFICACOES, "Novas, por período ou todas");
            mapIcones.put(S_ITEM_PESQUISA_BONIFICACOES, R.drawable.ic_pesquisar_pedidos);
        }

        if (Utilitarios.getParametros().isExibirNaoVendaNaoVisita()) {
            // Added only when the non-sale/non-visit parameter is on.
            mapItens.put(S_ITEM_PESQUISA_VISITAS, 1);
            mapSubtitulos.put(S_ITEM_PESQUISA_VISITAS, "Registros de Não Venda e Não Visita");
            mapIcones.put(S_ITEM_PESQUISA_VISITAS, R.drawable.ic_registrar_nao_venda_visita);
        }

        // AlteracaoCliente.contem is called with a null second argument, and the option appears
        // only when it returns true.
        if (AlteracaoCliente.contem(banco, null)) {
            mapItens.put(S_ITEM_PESQUISA_ALTERACOES, 1);
            mapSubtitulos.put(S_ITEM_PESQUISA_ALTERACOES, "Registros de Formulários");
            mapIcones.put(S_ITEM_PESQUISA_ALTERACOES, R.drawable.ic_formularios);
        }

        // The same null-argument check, made against ClientesAtualizacoes.
        if (ClientesAtualizacoes.contem(banco, null)) {
            mapItens.put(S_ITEM_PESQUISA_CLIENTES_ATUALIZACOES, 1);
            mapSubtitulos.put(S_ITEM_PESQUISA_CLIENTES_ATUALIZACOES, "Registros de Atualizações Cadastrais de Clientes");
            mapIcones.put(S_ITEM_PESQUISA_CLIENTES_ATUALIZACOES, R.drawable.ic_pesquisar_clientes_atualizacao);
        }

        if (Utilitarios.getParametros().isHabilitaBaixaTitulo()) {
            // Keyed by the instance constant S_ITEM_PESQUISA_BAIXA_TITULO; added only when the
            // title write-off parameter is on.
            mapItens.put(S_ITEM_PESQUISA_BAIXA_TITULO, 1);
            mapSubtitulos.put(S_ITEM_PESQUISA_BAIXA_TITULO, "Baixa de títulos de clientes (por cliente/por data)");
            mapIcones.put(S_ITEM_PESQUISA_BAIXA_TITULO, R.drawable.ic_pesquisar_titulos);
        }

        // One VendaFutura check adds two options, the listing and the redemption records, so both
        // appear or neither does.
        if (VendaFutura.contem(banco)) {
            mapItens.put(S_ITEM_PESQUISA_VENDAS_FUTURAS, 1);
            mapSubtitulos.put(S_ITEM_PESQUISA_VENDAS_FUTURAS, "Vendas Futuras Aguardando Resgate");
            mapIcones.put(S_ITEM_PESQUISA_VENDAS_FUTURAS, R.drawable.ic_pesquisar_pedidos);

            mapItens.put(S_ITEM_PESQUISA_RESGATE_VENDAS_FUTURAS, 1);
            mapSubtitulos.put(S_ITEM_PESQUISA_RESGATE_VENDAS_FUTURAS, "Registros de Resgate de Vendas Futuras");
            mapIcones.put(S_ITEM_PESQUISA_RESGATE_VENDAS_FUTURAS, R.drawable.ic_pesquisar_pedidos);
        }

        if (Utilitarios.getParametros().isDebugGeoProcessamento()) {
            // Shown only when the geoprocessing debug parameter is on; its subtitle is the same
            // text as its label.
            mapItens.put(S_ITEM_PESQUISA_GEOPROCESSAMENTO, 1);
            mapSubtitulos.put(S_ITEM_PESQUISA_GEOPROCESSAMENTO, "GeoLocalização Log");
            mapIcones.put(S_ITEM_PESQUISA_GEOPROCESSAMENTO, R.drawable.ic_cliente_geolocalizacao);
        }

        // RELATORIOS
        mapItens.put(S_ITEM_PESQUISA_RELATORIO, 1);
        mapSubtitulos.put(S_ITEM_PESQUISA_RELATORIO, "Resultados parciais ou totais de uma determinada atividade");
        mapIcones.put(S_ITEM_PESQUISA_RELATORIO, R.drawable.ic_relatorio);

        // The catalog section always has Encarte, Catálogo and Atualizar Catálogo; when enabled,
        // the promotional lists option is put before them.
        mapItens.put(S_CABECALHO_CATALOGO, 0);
        if (Utilitarios.getParametros().isUsaListaDivulgacao()) {
            mapItens.put(S_ITEM_CATALOGO_LISTA_DIVULGACAO, 1);
            mapSubtitulos.put(S_ITEM_CATALOGO_LISTA_DIVULGACAO, "Exibição e manutenção das listas de divulgação");
            mapIcones.put(S_ITEM_CATALOGO_LISTA_DIVULGACAO, R.drawable.ic_lista_divulgacao);
        }
        mapItens.put(S_ITEM_CATALOGO_CATALOGO_V2, 1);
        mapSubtitulos.put(S_ITEM_CATALOGO_CATALOGO_V2, "Exibir encarte virtual com fotos dos produtos");
        mapIcones.put(S_ITEM_CATALOGO_CATALOGO_V2, R.drawable.ic_catalogo_v2);
        mapItens.put(S_ITEM_CATALOGO_PORTFOLIO, 1);
        mapSubtitulos.put(S_ITEM_CATALOGO_PORTFOLIO, "Exibir catálogo virtual com fotos dos produtos");
        mapIcones.put(S_ITEM_CATALOGO_PORTFOLIO, R.drawable.ic_portfolio);
        mapItens.put(S_ITEM_CATALOGO_ATUALIZAR, 1);
        mapSubtitulos.put(S_ITEM_CATALOGO_ATUALIZAR, "Atualiza as fotos dos produtos do catálogo");
        mapIcones.put(S_ITEM_CATALOGO_ATUALIZAR, R.drawable.ic_conectar);

        // MENSAGENS
        mapItens.put(S_CABECALHO_MENSAGENS, 0);
        // The mail section holds two unconditional options, inbox first and outbox second.
        mapItens.put(S_ITEM_MSG_RECEBIDAS, 1);
        mapSubtitulos.put(S_ITEM_MSG_RECEBIDAS, "Visualiza mensagens recebidas");
        mapIcones.put(S_ITEM_MSG_RECEBIDAS, R.drawable.ic_correio_entrada);
        mapItens.put(S_ITEM_ENVIAR_MSG, 1);
        mapSubtitulos.put(S_ITEM_ENVIAR_MSG, "Envia mensagens e visualiza mensagens enviadas");
        mapIcones.put(S_ITEM_ENVIAR_MSG, R.drawable.ic_correio_saida);

        // CONEXAO
        mapItens.put(S_CABECALHO_CONEXAO, 0);
        // The connection section always has Conectar followed by Configurações.
        mapItens.put(S_ITEM_CONECTAR, 1);
        mapSubtitulos.put(S_ITEM_CONECTAR, "Envia e recebe informações");
        mapIcones.put(S_ITEM_CONECTAR, R.drawable.ic_conectar);
        mapItens.put(S_ITEM_CONFIGURACOES_CONEXAO, 1);
        mapSubtitulos.put(S_ITEM_CONFIGURACOES_CONEXAO, "Exibe e altera configurações de conexão");
        mapIcones.put(S_ITEM_CONFIGURACOES_CONEXAO, R.drawable.ic_conectar_configuracoes);


        // Header for the mixed section: notifications, objectives, price tables, pre-registration
        // and the map.
        mapItens.put(S_CABECALHO_OUTROS, 0);
        // NOTIFICACOES
        mapItens.put(S_ITEM_NOTIFICACOES, 1);
        // Always listed, but its click acts only while haNotificacoes is true, which onResume sets
        // from the alert count.
        mapSubtitulos.put(S_ITEM_NOTIFICACOES, "Notificações recebidas ou geradas pelo sistema");
        mapIcones.put(S_ITEM_NOTIFICACOES, R.drawable.ic_alerta);

        // OBJETIVOS
        if (Objetivos.contemDados(banco)) {
            // Each of the four objective options below has its own data check, so any combination
            // of them can appear, from none to all four.
            mapItens.put(S_ITEM_OBJETIVOS, 1);
            mapSubtitulos.put(S_ITEM_OBJETIVOS, "Objetivos de vendas, produtos, pedidos, clientes atendidos e etc");
            mapIcones.put(S_ITEM_OBJETIVOS, R.drawable.ic_objetivos);
        }

        // OBJETIVOS POR FORNECEDOR
        if (ObjetivosFornecedor.contemDados(banco)) {
            mapItens.put(S_ITEM_OBJETIVOS_FORNECEDOR, 1);
            mapSubtitulos.put(S_ITEM_OBJETIVOS_FORNECEDOR, "Objetivos de vendas agrupados por fornecedor");
            mapIcones.put(S_ITEM_OBJETIVOS_FORNECEDOR, R.drawable.ic_objetivos);
        }

        // OBJETIVOS GERAL
        if (ObjetivosGeral.contemDados(banco)) {
            mapItens.put(S_ITEM_OBJETIVOS_GERAL, 1);
            mapSubtitulos.put(S_ITEM_OBJETIVOS_GERAL, "Exibe objetivo e realizado de vários indicadores definidos pela empresa");
            mapIcones.put(S_ITEM_OBJETIVOS_GERAL, R.drawable.ic_objetivos);
        }

        // OBJETIVOS DIARIOS
        if (ObjetivosDiario.contemDados(banco)) {
            mapItens.put(S_ITEM_OBJETIVOS_DIARIO, 1);
            mapSubtitulos.put(S_ITEM_OBJETIVOS_DIARIO, "Exibe objetivo e realizado de vários indicadores definidos pela empresa por dia de apuração");
            mapIcones.put(S_ITEM_OBJETIVOS_DIARIO, R.drawable.ic_objetivos);
        }
        // TABELAS
        mapItens.put(S_ITEM_TABELAS, 1);
        // Always listed; the click still checks system validity and that at least one price table
        // exists.
        mapSubtitulos.put(S_ITEM_TABELAS, "Tabela de preços dos produtos");
        mapIcones.put(S_ITEM_TABELAS, R.drawable.ic_tabela_precos);
        // PRECADASTRO
        if (Utilitarios.getParametros().isHabilitarPreCadastro()) {
            // Listed only when pre-registration is on; the click also requires a required-fields
            // parameter of exactly 43 characters.
            mapItens.put(S_ITEM_PRECADASTRO, 1);
            mapSubtitulos.put(S_ITEM_PRECADASTRO, "Preenche formulário de pré-cadastro de clientes");
            mapIcones.put(S_ITEM_PRECADASTRO, R.drawable.ic_pre_cadastro);
        }

        //MAPA
        mapItens.put(S_ITEM_VERCLIENTESNOMAPA, 1);
        // Always listed; verClientesNoMapa decides at click time whether any client has a
        // coordinate.
        mapSubtitulos.put(S_ITEM_VERCLIENTESNOMAPA, "Exibe clientes com coordenada cadastrada no mapa");
        mapIcones.put(S_ITEM_VERCLIENTESNOMAPA, R.drawable.ic_cliente_geolocalizacao);


        // BACKUP & RESTORE
        mapItens.put(S_CABECALHO_BACKUP, 0);
        // Backup, delete and send-to-cloud are always listed; the two restore options depend on
        // isHabilitaRestauraBKP.
        mapItens.put(S_ITEM_BACKUP, 1);
        mapSubtitulos.put(S_ITEM_BACKUP, "Faz uma cópia de segurança do banco de dados do sistema");
        mapIcones.put(S_ITEM_BACKUP, R.drawable.ic_backup_1);
        // This parameter gates local restore here and cloud restore below, so the two appear or
        // disappear together.
        if (Utilitarios.getParametros().isHabilitaRestauraBKP()) {
            mapItens.put(S_ITEM_RESTORE, 1);
            mapSubtitulos.put(S_ITEM_RESTORE, "Restaura uma cópia de segurança do banco de dados do sistema");
            mapIcones.put(S_ITEM_RESTORE, R.drawable.ic_backup_restore);
        }
        mapItens.put(S_ITEM_EXCLUIR_BACKUP, 1);
        mapSubtitulos.put(S_ITEM_EXCLUIR_BACKUP, "Exclui os arquivos de backup selecionados");
        mapIcones.put(S_ITEM_EXCLUIR_BACKUP, R.drawable.ic_backup_excluir);
        mapItens.put(S_ITEM_ENVIAR_BACKUP_JCOM, 1);
        mapSubtitulos.put(S_ITEM_ENVIAR_BACKUP_JCOM, "Envia uma cópia do backup selecionado para a nuvem");
        mapIcones.put(S_ITEM_ENVIAR_BACKUP_JCOM, R.drawable.ic_backup_enviar_1);
        if (Utilitarios.getParametros().isHabilitaRestauraBKP()) {
            mapItens.put(S_ITEM_RESTORE_ENVIADOS, 1);
            mapSubtitulos.put(S_ITEM_RESTORE_ENVIADOS, "Restaura uma cópia do backup selecionado da nuvem");
            mapIcones.put(S_ITEM_RESTORE_ENVIADOS, R.drawable.ic_backup_baixar);
        }
        // Order recovery uses a search label constant but is put after the backup options, so it
        // falls inside the Backup & Restore section.
        if (Utilitarios.getParametros().isPermiteRecuperarPedidos()) {
            mapItens.put(S_ITEM_PESQUISA_ATUALIZAR_PEDIDOS, 1);
            mapSubtitulos.put(S_ITEM_PESQUISA_ATUALIZAR_PEDIDOS, "Recupera os pedidos do banco de dados do servidor");
            mapIcones.put(S_ITEM_PESQUISA_ATUALIZAR_PEDIDOS, R.drawable.ic_recuperar_pedidos);
        }

        // SOBRE
        mapItens.put(S_CABECALHO_SOBRE, 0);
        // The about section always closes the list, with its two options.
        mapItens.put(S_ITEM_SOBRE_VOCE, 1);
        mapSubtitulos.put(S_ITEM_SOBRE_VOCE, "Informações sobre você");
        mapIcones.put(S_ITEM_SOBRE_VOCE, R.drawable.ic_sobre_voce);
        mapItens.put(S_ITEM_SOBRE_SISTEMA, 1);
        mapSubtitulos.put(S_ITEM_SOBRE_SISTEMA, "Informações sobre o sistema");
        mapIcones.put(S_ITEM_SOBRE_SISTEMA, R.drawable.ic_sobre_sistema);

        // The adapter receives the three maps and the database. No put happens after this point;
        // onResume only calls notifyDataSetChanged to redraw.
        adapter = new UtilitariosAdapter(this, mapItens, mapSubtitulos, mapIcones, banco);

        // Every row click, headers included, reaches onItemClick, which decides by the row's
        // label.
        listOpcoes.setOnItemClickListener(this);
        listOpcoes.setAdapter(adapter);

        banco = BancoDeDados.getInstance(this);
        VERSAO_BANCO = BancoDeDados.getDB_VERSION();
        try {
            // Any exception from the RCA lookup, whether thrown by getInstance or by getCodRca,
            // falls back to "999", and backup listings and transfers then use that code.
            Rca rca = Rca.getInstance(banco);
            codRCA = rca.getCodRca();
        } catch (Exception e) {
            codRCA = "999";
        }
        // Reflects the parameters as loaded when the screen was created.
        codEmpresa = Utilitarios.getParametros().getCodigoEmpresa();
        versaoSistema = AppJCom.getCurrentVersionName();

        handler = new HandlerParametrizado();

        // Created now but shown only when a listing finds no backup file.
        alertSemArquivosDeBackup = (new AlertDialog.Builder(FrmUtilitarios.this))
                .setMessage(R.string.mensagemInformacaoNaoExistemBackups)
                .setTitle(R.string.tituloAlertBackupNaoLocalizado)
                .setPositiveButton("Ok", null)
                .create();

        alertSemParametroCodEmpresa = (new AlertDialog.Builder(FrmUtilitarios.this))
                .setMessage(R.string.mensagemErrorParametroCodigoEmpresaNaoEncontrado)
                .setTitle(R.string.tituloAlertErro)
                .setPositiveButton("Ok", null)
                .create();

    }

    /**
     * Routes a click by label text, not by position. The adapter's item at the clicked position is
     * cast to String and compared with each label constant in turn, and the first equal branch
     * runs. A label with no branch, such as any header, does nothing. The parent id check ignores
     * clicks coming from any other list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == listOpcoes.getId()) {
            // The adapter's getItem must return the row's label as a String; any other type fails
            // this cast with a ClassCastException.
            String item = (String) listOpcoes.getAdapter().getItem(position);

            // Both dashboard options start their screens at once, without the wait cursor that
            // most other options use.
            if (item.equals(S_ITEM_DASHBOARD_PEDIDOS)) {
                startActivity(new Intent(FrmUtilitarios.this,
                        FrmDashboardNaoFaturados.class));
            } else if (item.equals(S_ITEM_DASHBOARD_PEDIDOS_FATURADOS)) {
                startActivity(new Intent(FrmUtilitarios.this, FrmDashboardFaturados.class));
            } else if (item.equals(S_ITEM_CONFIGURACOES_CONEXAO)) {
                // Pattern used by most options. The WidgetWaitCursor subclass overrides
                // doInBackground and is started with execute(). Its body only posts a runnable to
                // the shared handler, and that runnable builds the Intent and starts the screen.
                // doInBackground returns null right after posting, so the launch happens whenever
                // the handler runs the runnable.
                new WidgetWaitCursor(FrmUtilitarios.this, new Handler()) {


                    @Override
                    protected Void doInBackground(Void... params) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                Intent intent;

                                intent = new Intent(FrmUtilitarios.this, FrmConexaoConfiguracoes.class);
                                startActivity(intent);

                            }
                        });
                        return null;
                    }
                }.execute();
            } else if (item.equals(S_ITEM_CATALOGO_ATUALIZAR)) {
                // Catalog update checks the connection type first. On WIFI the update screen
                // starts at once; otherwise a confirmation dialog is posted to the handler.
                new WidgetWaitCursor(FrmUtilitarios.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {
                        // Exact comparison with the string "WIFI"; any other reported type takes
                        // the confirmation path.
                        if (DispositivoUtils.getTipoVelocidadeConexao(AppJCom.getContext()).equals("WIFI")) {
                            Intent intent;

                            intent = new Intent(FrmUtilitarios.this, FrmCatalogoAtualizar.class);
                            // Started directly inside doInBackground, not through the handler as
                            // in the confirmation path.
                            startActivity(intent);
                        } else {
                            // The confirmation view holds a checkbox that has to become checked
                            // before CONTINUAR is enabled.
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    View confirmacaoView;
                                    final AlertDialog alert;
                                    LayoutInflater inflanterConfirmacaoWifi = (LayoutInflater) FrmUtilitarios.this.getSystemService(FrmUtilitarios.LAYOUT_INFLATER_SERVICE);
                                    // Inflated without a parent and then handed to the dialog as
                                    // its whole content view.
                                    confirmacaoView = inflanterConfirmacaoWifi.inflate(R.layout.frm_utilitarios_confirmacao_wifi, null);
                                    alert = (new AlertDialog.Builder(FrmUtilitarios.this)
                                            .setView(confirmacaoView)
                                            .setPositiveButton("CONTINUAR", new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog, int which) {
                                                    Intent intent;

                                                    intent = new Intent(FrmUtilitarios.this, FrmCatalogoAtualizar.class);
                                                    startActivity(intent);
                                                }
                                            })
                                            .setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .setTitle(R.string.tituloAlertAtencaoCatalogoNaoAtualizadoSemWifi)).create();
                                    ((CheckBox) confirmacaoView.findViewById(R.id.FrmUtilitarios_chkConfirmacaoWifi))
                                            .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                                                // Checking enables CONTINUAR and unchecking disables
                                                // it again, so after each change the button state
                                                // matches the checkbox.
                                                @Override
                                                public void onCheckedChanged(
                                                        CompoundButton buttonView,
                                                        boolean isChecked) {
                                                    alert.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(isChecked);
                                                }
                                            });
                                    // The button is disabled in onShow because AlertDialog buttons
                                    // exist only once the dialog is shown, and getButton returns
                                    // null before that. Starting disabled keeps CONTINUAR inactive
                                    // until the checkbox changes to checked.
                                    alert.setOnShowListener(new DialogInterface.OnShowListener() {

                                        @Override
                                        public void onShow(DialogInterface dialog) {
                                            alert.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                                        }
                                    });
                                    alert.show();
                                }
                            });
                        }
                        return null;
                    }
                }.execute();
            } else if (item.equals(S_ITEM_PESQUISA_ATUALIZAR_PEDIDOS)) {
                // Order recovery; the label is in the list only when isPermiteRecuperarPedidos was
                // on at creation.
                new WidgetWaitCursor(FrmUtilitarios.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                Intent intent;

                                intent = new Intent(FrmUtilitarios.this, FrmPedidosAtualizar.class);
                                startActivity(intent);
                            }
                        });
                        return null;
                    }
                }.execute();
            } else if (item.equals(S_ITEM_PESQUISA_TITULOS)) {
                // Titles search, launched through the shared handler like the other plain options.
                new WidgetWaitCursor(FrmUtilitarios.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                Intent intent;

                                intent = new Intent(FrmUtilitarios.this, FrmPesquisaTitulos.class);
                                startActivity(intent);
                            }
                        });
                        return null;
                    }
                }.execute();
            } else if (item.equals(S_ITEM_PESQUISA_DEVOLUCOES)) {
                // Returns search; reachable only when Devolucoes had data at creation, since
                // otherwise the label never enters the list.
                new WidgetWaitCursor(FrmUtilitarios.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                Intent intent;

                                intent = new Intent(FrmUtilitarios.this, FrmDevolucaoPesquisa.class);
                                startActivity(intent);
                            }
                        });
                        return null;
                    }
                }.execute();
            } else if (item.equals(S_ITEM_PESQUISA_VISITAS)) {
                new WidgetWaitCursor(FrmUtilitarios.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                Intent intent;

                                intent = new Intent(FrmUtilitarios.this, FrmPesquisaVisitas.class);
                                startActivity(intent);
                            }
                        });
                        return null;
                    }
                }.execute();
            } else if (item.equals(S_ITEM_PESQUISA_VENDAS)) {
                // Sales search; reachable only when Venda had data at creation.
                new WidgetWaitCursor(FrmUtilitarios.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                Intent intent;

                                intent = new Intent(FrmUtilitarios.this, FrmPesquisaVendas.class);
                                startActivity(intent);
                            }
                        });
                        return null;
                    }
                }.execute();
            } else if (item.equals(S_ITEM_PESQUISA_ALTERACOES)) {
                new WidgetWaitCursor(FrmUtilitarios.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                Intent intent;

                                intent = new Intent(FrmUtilitarios.this, FrmPesquisarAlteracoes.class);
                                // Started for a result with request code 9992. onActivityResult
                                // has no branch for this code, so only its general handling of -20
                                // and RESULT_OK applies.
                                startActivityForResult(intent, 9992);
                            }
                        });
                        return null;
                    }
                }.execute();
            } else if (item.equals(S_ITEM_PESQUISA_CLIENTES_ATUALIZACOES)) {
                new WidgetWaitCursor(FrmUtilitarios.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                Intent intent;

                                intent = new Intent(FrmUtilitarios.this, FrmPesquisaClientesAtualizacoes.class);
                                startActivity(intent);
                            }
                        });
                        return null;
                    }
                }.execute();
            } else if (item.equals(S_ITEM_PESQUISA_VENDAS_FUTURAS)) {
                new WidgetWaitCursor(FrmUtilitarios.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                Intent intent;

                                // The future-sales listing option opens FrmResgatarVendaFutura,
                                // while the redemption-records option below opens
                                // FrmPesquisaResgateVendaFutura.
                                intent = new Intent(FrmUtilitarios.this, FrmResgatarVendaFutura.class);
                                startActivity(intent);
                            }
                        });
                        return null;
                    }
                }.execute();
            } else if (item.equals(S_ITEM_PESQUISA_RESGATE_VENDAS_FUTURAS)) {
                new WidgetWaitCursor(FrmUtilitarios.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                Intent intent;

                                intent = new Intent(FrmUtilitarios.this, FrmPesquisaResgateVendaFutura.class);
                                startActivity(intent);
                            }
                        });
                        return null;
                    }
                }.execute();
            } else if (item.equals(S_ITEM_PESQUISA_BONIFICACOES)) {
                new WidgetWaitCursor(FrmUtilitarios.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                Intent intent;

                                intent = new Intent(FrmUtilitarios.this, FrmPesquisaBonificacoes.class);
                                startActivity(intent);
                            }
                        });
                        return null;
                    }
                }.execute();
            } else if (item.equals(S_ITEM_PESQUISA_BAIXA_TITULO)) {
                // Compared with the same instance constant used when the option was added.
                new WidgetWaitCursor(FrmUtilitarios.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                Intent intent;

                                intent = new Intent(FrmUtilitarios.this, FrmPesquisaBaixaTitulos.class);
                                startActivity(intent);
                            }
                        });
                        return null;
                    }
                }.execute();
            } else if (item.equals(S_ITEM_PESQUISA_RELATORIO)) {
                new WidgetWaitCursor(FrmUtilitarios.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                Intent intent;

                                // FrmRelatorio has no import, so it resolves within this package.
                                intent = new Intent(FrmUtilitarios.this, FrmRelatorio.class);
                                startActivity(intent);
                            }
                        });
                        return null;
                    }
                }.execute();
            } else if (item.equals(S_ITEM_PESQUISA_GEOPROCESSAMENTO)) {
                new WidgetWaitCursor(FrmUtilitarios.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                Intent intent;

                                intent = new Intent(FrmUtilitarios.this, FrmPesquisaGeolocalizacaoLog.class);
                                startActivity(intent);
                            }
                        });
                        return null;
                    }
                }.execute();
            } else if (item.equals(S_ITEM_CATALOGO_PORTFOLIO)) {
                new WidgetWaitCursor(FrmUtilitarios.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // The catalog opens only after three checks in order: the photos
                                // folder has photos, the system validity check passes, and at
                                // least one price table exists. The first check that fails shows
                                // its own alert, and nothing after it runs.
                                if (!Utilitarios.verificarFotosPastaArquivoFotos(banco)) {
                                    new AlertDialog.Builder(FrmUtilitarios.this)
                                            .setTitle(R.string.tituloAlertCatalogoSemFotos)
                                            .setPositiveButton("Ok", null)
                                            .setMessage(R.string.mensagemInformacaoCatalogoSemFotos)
                                            .create().show();
                                } else {
                                    if (!RotinasSegurancaUtils.verificarValidadeSistema(FrmUtilitarios.this)) {
                                        new AlertDialog.Builder(FrmUtilitarios.this)
                                                .setTitle(R.string.tituloAlertErrorDataValidadeExpiradaSistema)
                                                .setMessage("Data de validade do sistema expirada. É necessário conexão para liberação!")
                                                .setPositiveButton("Ok", null).create().show();
                                    } else {
                                        // The count of what getCodigoAll returns decides the last
                                        // gate: 0 shows the price-table error, anything above
                                        // opens FrmCatalogo.
                                        TabelasPrecos tabelas = new TabelasPrecos(banco);

                                        if (tabelas.getCodigoAll().getCount() == 0) {
                                            AlertDialogCreator.AlertErro(FrmUtilitarios.this, R.string.mensagemErrorTabelaPreco);
                                        } else {
                                            Intent intent = new Intent(FrmUtilitarios.this, FrmCatalogo.class);
                                            startActivity(intent);
                                        }

                                    }
                                }
                            }
                        });
                        return null;
                    }
                }.execute();
            } else if (item.equals(S_ITEM_CATALOGO_LISTA_DIVULGACAO)) {
                new WidgetWaitCursor(FrmUtilitarios.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // The promotional lists need only the validity check, not photos
                                // or price tables.
                                if (!RotinasSegurancaUtils.verificarValidadeSistema(FrmUtilitarios.this)) {
                                    new AlertDialog.Builder(FrmUtilitarios.this)
                                            .setTitle(R.string.tituloAlertErrorDataValidadeExpiradaSistema)
                                            .setMessage("Data de validade do sistema expirada. É necessário conexão para liberação!")
                                            .setPositiveButton("Ok", null).create().show();
                                } else {
                                    Intent intent = new Intent(FrmUtilitarios.this, FrmListasDivulgacao.class);
                                    startActivity(intent);
                                }
                            }
                        });
                        return null;
                    }
                }.execute();
            } else if (item.equals(S_ITEM_CATALOGO_CATALOGO_V2)) {
                new WidgetWaitCursor(FrmUtilitarios.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // The encarte runs the validity and price-table checks but not the
                                // photo check that Catálogo makes.
                                if (!RotinasSegurancaUtils.verificarValidadeSistema(FrmUtilitarios.this)) {
                                    new AlertDialog.Builder(FrmUtilitarios.this)
                                            .setTitle(R.string.tituloAlertErrorDataValidadeExpiradaSistema)
                                            .setMessage("Data de validade do sistema expirada. É necessário conexão para liberação!")
                                            .setPositiveButton("Ok", null).create().show();
                                } else {
                                    TabelasPrecos tabelas = new TabelasPrecos(banco);

                                    if (tabelas.getCodigoAll().getCount() == 0) {
                                        AlertDialogCreator.AlertErro(FrmUtilitarios.this, R.string.mensagemErrorTabelaPreco);
                                    } else {
                                        Intent intent = new Intent(FrmUtilitarios.this, FrmCatalogoV2.class);
                                        // Opened with a freshly constructed ClienteBase under
                                        // CLIENTE and false under VENDE_PRODUTO.
                                        intent.putExtra("CLIENTE", new ClienteBase());
                                        intent.putExtra("VENDE_PRODUTO", false);
                                        startActivity(intent);
                                    }

                                }
                            }
                        });
                        return null;
                    }
                }.execute();
            } else if (item.equals(S_ITEM_PRECADASTRO)) {
                new WidgetWaitCursor(FrmUtilitarios.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // The required-fields parameter must be exactly 43 characters
                                // long. Any other length, shorter or longer, shows the parameter
                                // error instead of opening the screen.
                                if (Utilitarios.getParametros().getCamposObrigatoriosPreCadastro().length() != 43) {
                                    new AlertDialog.Builder(FrmUtilitarios.this)
                                            .setMessage(FrmUtilitarios.this.getResources().getString(R.string.mensagemErrorParametroPreCadastro))
                                            .setTitle(R.string.tituloAlertErro)
                                            .setPositiveButton("Ok", null)
                                            .create().show();
                                } else {
                                    Intent intent = new Intent(FrmUtilitarios.this, FrmPesquisaPreCadastro.class);
                                    // Request code 2 is the only code that onActivityResult checks
                                    // specifically: a result of 1 from this screen is copied to
                                    // this activity's result.
                                    startActivityForResult(intent, 2);
                                }
                            }
                        });
                        return null;
                    }
                }.execute();
            } else if (item.equals(S_ITEM_VERCLIENTESNOMAPA)) {
                new WidgetWaitCursor(FrmUtilitarios.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // The map checks run inside the posted runnable, so any dialog
                                // they show is created there.
                                verClientesNoMapa();
                            }
                        });
                        return null;
                    }
                }.execute();
            } else if (item.equals(S_ITEM_SOBRE_SISTEMA)) {
                new WidgetWaitCursor(FrmUtilitarios.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // About the system, opened through the shared handler.
                                Intent intent = new Intent(FrmUtilitarios.this, FrmSobreSistema.class);
                                startActivity(intent);
                            }
                        });
                        return null;
                    }
                }.execute();
            } else if (item.equals(S_ITEM_SOBRE_VOCE)) {
                new WidgetWaitCursor(FrmUtilitarios.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // About the user, opened through the shared handler.
                                Intent intent = new Intent(FrmUtilitarios.this, FrmSobreVoce.class);
                                startActivity(intent);
                            }
                        });
                        return null;
                    }
                }.execute();
            } else if (item.equals(S_ITEM_TABELAS)) {
                new WidgetWaitCursor(FrmUtilitarios.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Price tables require the validity check to pass, then open
                                // FrmTabelasPrecosV2 only when at least one table exists;
                                // otherwise the shared price-table error appears.
                                if (!RotinasSegurancaUtils.verificarValidadeSistema(FrmUtilitarios.this)) {
                                    new AlertDialog.Builder(FrmUtilitarios.this)
                                            .setTitle(R.string.tituloAlertErrorDataValidadeExpiradaSistema)
                                            .setMessage("Data de validade do sistema expirada. É necessário conexão para liberação!")
                                            .setPositiveButton("Ok", null).create().show();
                                } else {
                                    if (!RotinasSegurancaUtils
                                            .verificarValidadeSistema(FrmUtilitarios.this)) {
                                        new AlertDialog.Builder(FrmUtilitarios.this)
                                                .setTitle(R.string.tituloAlertErrorDataValidadeExpiradaSistema)
                                                .setMessage("Data de validade do sistema expirada. É necessário conexão para liberação!")
                                                .setPositiveButton("Ok", null).create().show();
                                    } else {
                                        TabelasPrecos tabelas = new TabelasPrecos(banco);

                                        if (tabelas.getCodigoAll().getCount() > 0) {
                                            Intent i = new Intent(FrmUtilitarios.this, FrmTabelasPrecosV2.class);
                                            startActivity(i);
                                        } else {
                                            AlertDialogCreator.AlertErro(FrmUtilitarios.this, R.string.mensagemErrorTabelaPreco);
                                        }

                                    }
                                }
                            }
                        });
                        return null;
                    }
                }.execute();
            } else if (item.equals(S_ITEM_MSG_RECEBIDAS)) {
                new WidgetWaitCursor(FrmUtilitarios.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Inbox, launched through the shared handler.
                                Intent intent = new Intent(FrmUtilitarios.this, FrmCorreioEntrada.class);
                                startActivity(intent);
                            }
                        });
                        return null;
                    }
                }.execute();
            } else if (item.equals(S_ITEM_ENVIAR_MSG)) {
                new WidgetWaitCursor(FrmUtilitarios.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Outbox, launched through the shared handler.
                                Intent intent = new Intent(FrmUtilitarios.this, FrmCorreioSaida.class);
                                startActivity(intent);
                            }
                        });
                        return null;
                    }
                }.execute();
            } else if (item.equals(S_ITEM_PESQUISA_PEDIDOS)) {
                new WidgetWaitCursor(FrmUtilitarios.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                Intent intent;
                                // A parameter chooses between the older orders search and the
                                // filter-based one; both are started the same way.
                                if (Utilitarios.getParametros().isUsaTelaAntigaPesquisaPedidos()) {
                                    intent = new Intent(FrmUtilitarios.this, FrmPesquisaPedidos.class);
                                } else {
                                    intent = new Intent(FrmUtilitarios.this, FrmPesquisaPedidosFiltro.class);
                                }

                                startActivity(intent);
                            }
                        });
                        return null;
                    }
                }.execute();
            } else if (item.equals(S_ITEM_PESQUISA_PRODUTOS_VENDIDOS)) {
                new WidgetWaitCursor(FrmUtilitarios.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Sold-products report; the label exists only when
                                // isExibirTelaProdutosVendidos was on at creation.
                                Intent intent = new Intent(FrmUtilitarios.this,
                                        FrmProdutosVendidos.class);
                                startActivity(intent);
                            }
                        });
                        return null;
                    }
                }.execute();
            } else if (item.equals(S_ITEM_CONECTAR)) {
                new WidgetWaitCursor(FrmUtilitarios.this, new Handler()) {
                    @Override
                    protected Void doInBackground(Void... params) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                Intent intent = new Intent(FrmUtilitarios.this, FrmConexao.class);
                                // FLAG_ACTIVITY_CLEAR_TOP is set and request code 9 is used. If
                                // that screen returns RESULT_OK or -20, onActivityResult also
                                // closes this menu.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivityForResult(intent, 9);
                            }
                        });

                        return null;
                    }
                }.execute();
            } else if (item.equals(S_ITEM_OBJETIVOS)) {
                new WidgetWaitCursor(FrmUtilitarios.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // General objectives; listed only when Objetivos had data at
                                // creation.
                                Intent intent = new Intent(FrmUtilitarios.this, FrmObjetivos.class);
                                startActivity(intent);
                            }
                        });

                        return null;
                    }
                }.execute();
            } else if (item.equals(S_ITEM_OBJETIVOS_FORNECEDOR)) {
                new WidgetWaitCursor(FrmUtilitarios.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Objectives grouped by supplier; listed only when
                                // ObjetivosFornecedor had data at creation.
                                Intent intent = new Intent(FrmUtilitarios.this, FrmObjetivosFornecedor.class);
                                startActivity(intent);
                            }
                        });

                        return null;
                    }
                }.execute();
            } else if (item.equals(S_ITEM_PESQUISA_RAPIDA)) {
                new WidgetWaitCursor(FrmUtilitarios.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Quick search, launched through the shared handler.
                                Intent intent = new Intent(FrmUtilitarios.this, FrmPesquisaRapida.class);
                                startActivity(intent);
                            }
                        });
                        return null;
                    }
                }.execute();
            } else if (item.equals(S_ITEM_NOTIFICACOES)) {
                // When haNotificacoes is false the click does nothing, with no wait cursor and no
                // message. The flag is static and refreshed in onResume.
                if (haNotificacoes) {
                    new WidgetWaitCursor(FrmUtilitarios.this, new Handler()) {

                        @Override
                        protected Void doInBackground(Void... params) {
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    Intent intent = new Intent(FrmUtilitarios.this, FrmNotificacoesLista.class);
                                    startActivity(intent);
                                }
                            });
                            return null;
                        }
                    }.execute();
                }
            } else if (item.equals(S_ITEM_OBJETIVOS_GERAL)) {
                new WidgetWaitCursor(FrmUtilitarios.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Listed only when ObjetivosGeral had data at creation.
                                Intent intent = new Intent(FrmUtilitarios.this, FrmObjetivosGeral.class);
                                startActivity(intent);
                            }
                        });
                        return null;
                    }
                }.execute();
            } else if (item.equals(S_ITEM_OBJETIVOS_DIARIO)) {
                new WidgetWaitCursor(FrmUtilitarios.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Listed only when ObjetivosDiario had data at creation.
                                Intent intent = new Intent(FrmUtilitarios.this, FrmObjetivosDiario.class);
                                startActivity(intent);
                            }
                        });
                        return null;
                    }
                }.execute();
            }
            //BACKUP & RESTORE
            else if (item.equals(S_ITEM_BACKUP)) {
                // Backup options run directly on the click, without a wait cursor, and pass the
                // shared handler to helpers that hand it to BackupUtils.
                criarBkp(handler);
            } else if (item.equals(S_ITEM_RESTORE)) {
                restaurarBackup(this, handler);
            } else if (item.equals(S_ITEM_RESTORE_ENVIADOS)) {
                // Cloud restore reads the company code from the parameters at click time, while
                // the codRCA field supplies the RCA code.
                restaurarBackupOnLine(Utilitarios.getParametros().getCodigoEmpresa(), codRCA, this, handler);
            } else if (item.equals(S_ITEM_EXCLUIR_BACKUP)) {
                // Deletion works only on files in the device's backup folder.
                excluirArquivoBackup(this);
            } else if (item.equals(S_ITEM_ENVIAR_BACKUP_JCOM)) {
                // Upload takes one local file chosen by the user.
                enviarBkp(this, codRCA);
            }
        }


    }

    /**
     * Creates a backup through BackupUtils.criarBKP and shows a waiting dialog until either
     * callback fires. Success shows a toast. Failure shows an alert with the resource error text,
     * a blank line and the exception message.
     */
    private void criarBkp(final HandlerParametrizado parametrizado) {
        // Shown before the call and dismissed in both callbacks, so neither path leaves it on
        // screen.
        final Dialog aguarde = AlertDialogCreator.AlertAguarde(this);
        aguarde.show();

        RunnableParametrizado<BackupUtils.ArquivoBackup> onSucesso = new RunnableParametrizado<BackupUtils.ArquivoBackup>() {
            @Override
            public void run(BackupUtils.ArquivoBackup arquivoBackup) {
                aguarde.dismiss();
                // The toast and the error alert use banco.getContext() as their Context instead of
                // this activity reference.
                Toast.makeText(
                        banco.getContext(),
                        R.string.mensagemInformacaoBackupRealizado,
                        Toast.LENGTH_LONG).show();
            }
        };

        RunnableParametrizado<Exception> onErro = new RunnableParametrizado<Exception>() {

            @Override
            public void run(Exception exception) {
                aguarde.dismiss();

                String mensagem = banco.getContext().getResources().getString(R.string.mensagemErrorBackup);

                // String concatenation turns a null exception message into the text null, so the
                // alert then ends with that word.
                mensagem += "\n\n" + exception.getMessage();

                new AlertDialog.Builder(banco.getContext())
                        .setTitle(R.string.tituloAlertErro)
                        .setMessage(mensagem).setPositiveButton("Ok", null).create().show();
            }
        };
        // Passes the current version name, the backup folder from PathUtils, the database version,
        // the database, the company and RCA codes set in onCreate, the handler and both callbacks.
        BackupUtils.criarBKP(
                AppJCom.getCurrentVersionName(),
                PathUtils.getPastaArquivosBKP(),
                BancoDeDados.getDB_VERSION(),
                banco,
                codEmpresa,
                codRCA,
                parametrizado,
                onSucesso,
                onErro);
    }

    /**
     * Passes BackupUtils.mensagemRestaurarBkp a runnable and this activity. When that runnable
     * runs, it lists the local backups, and the file the user confirms is restored with the shared
     * success and failure callbacks.
     */
    private void restaurarBackup(final Context context,
                                 final HandlerParametrizado handler) {
        BackupUtils.mensagemRestaurarBkp(new Runnable() {

            @Override
            public void run() {
                RunnableParametrizado<BackupUtils.ArquivoBackup> onSelecionado = new RunnableParametrizado<BackupUtils.ArquivoBackup>() {
                    @Override
                    public void run(BackupUtils.ArquivoBackup arquivoSelecionado) {
                        BackupUtils.restaurarBackup(
                                arquivoSelecionado,
                                context,
                                handler,
                                onSuccessRestaurarBackup,
                                onErrorRestaurarBackup);
                    }
                };
                // The single-choice dialog calls onSelecionado only when OK is pressed after a
                // file is selected. With no local files it shows alertSemArquivosDeBackup and
                // nothing is restored.
                exibirDialogQueListaArquivosBackupNoDispositivoSingleChoise(context, onSelecionado);
            }
        }, this);
    }

    /**
     * Cloud counterpart of restaurarBackup. After the same mensagemRestaurarBkp step, it fetches
     * the list of backups on the FTP server and lets the user pick one. baixarBackupFTP then
     * downloads and restores the chosen file. The company and RCA codes passed in go to both the
     * listing and the download.
     */
    private void restaurarBackupOnLine(final String codEmpresa, final String codRCA,
                                       final Context context,
                                       final HandlerParametrizado handler) {
        BackupUtils.mensagemRestaurarBkp(new Runnable() {

            @Override
            public void run() {
                // A progress dialog covers the server listing and is dismissed first in both
                // callbacks.
                final ProgressDialog pDialog = ProgressBarCreator
                        .getProgressDialogTransparente(context);
                pDialog.show();
                final RunnableParametrizado<BackupUtils.ArquivoBackup[]> onSucesso = new RunnableParametrizado<BackupUtils.ArquivoBackup[]>() {
                    @Override
                    public void run(final BackupUtils.ArquivoBackup[] arquivos) {
                        pDialog.dismiss();
                        // An empty server listing reuses the same no-backups alert as the local
                        // flows.
                        if (arquivos.length > 0) {

                            // Sorts newest first. Each friendly name is parsed with the pattern
                            // dd/MM/yyyy HH:mm:ss, and the comparator compares the second date
                            // with the first, which reverses natural order. A name that fails to
                            // parse makes that comparison return 0, so the pair counts as equal.
                            final SimpleDateFormatThreadSafe sdf = new SimpleDateFormatThreadSafe("dd/MM/yyyy HH:mm:ss", Locale.getDefault());

                            Arrays.sort(arquivos, (o1, o2) -> {
                                try {
                                    Date datePrimeiro = sdf.parse(o1.getNomeAmigavel());
                                    Date dateSegundo = sdf.parse(o2.getNomeAmigavel());
                                    return dateSegundo.compareTo(datePrimeiro);
                                } catch (Exception e) {
                                    return 0;
                                }
                            });
                            final ListAdapter listAdapter = new ListAdapterEscolhaArquivo(arquivos, context);
                            // The list starts with no row checked (-1). OK is registered with a
                            // null listener, so before any selection it only dismisses the dialog.
                            // Each selection replaces the OK button's click handler with one bound
                            // to that row, so the last row selected is the one downloaded.
                            new AlertDialog.Builder(context).setTitle(R.string.cabecalhoSpinnerRestoreBackup).setSingleChoiceItems(listAdapter, -1, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, final int arg1) {
                                    AlertDialog alertDialog = ((AlertDialog) arg0);
                                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // Downloads and then restores the file at the index
                                            // captured when this handler was installed.
                                            baixarBackupFTP(arquivos[arg1], context, handler, codEmpresa, codRCA);
                                        }
                                    });
                                }
                            }).setPositiveButton("Ok", null).setNegativeButton("Cancelar", null).create().show();
                        } else {
                            alertSemArquivosDeBackup.show();
                        }
                    }
                };

                // Listing failure: the server's error message is inserted into the formatted
                // resource text.
                RunnableParametrizado<Exception> onErro = new RunnableParametrizado<Exception>() {
                    @Override
                    public void run(Exception erro) {
                        pDialog.dismiss();

                        new AlertDialog.Builder(FrmUtilitarios.this)
                                .setMessage(getString(R.string.mensagemInformacaoServidorFtpRetornouErro, erro.getMessage()))
                                .setPositiveButton("Ok", null).create().show();
                    }
                };
                // The listing call gets the version name and the local backup folder along with
                // the codes, and delivers its result through onSucesso or onErro.
                BackupUtils.ArquivoBackup.getArquivosQueEstaoNoServidorFTP(AppJCom.getCurrentVersionName(),
                        PathUtils.getPastaArquivosBKP(), codEmpresa, codRCA,
                        handler,
                        onSucesso,
                        onErro);
            }
        }, this);
    }

    /**
     * Downloads one cloud backup and restores it. The progress dialog spans only the download. On
     * success it is dismissed before BackupUtils.restaurarBackup runs with the shared callbacks;
     * on failure it is dismissed before the shared restore error is shown.
     */
    private void baixarBackupFTP(final BackupUtils.ArquivoBackup arquivo, final Context context,
                                 final HandlerParametrizado handler, final String codEmpresa, final String codRCA) {
        final ProgressDialog pDialog = ProgressBarCreator
                .getProgressDialogTransparente(context);
        pDialog.show();
        BackupUtils.baixarArquivoFTP(
                arquivo,
                codEmpresa,
                codRCA,
                handler,
                new Runnable() {

                    @Override
                    public void run() {
                        pDialog.dismiss();
                        BackupUtils.restaurarBackup(arquivo, context,
                                handler, onSuccessRestaurarBackup,
                                onErrorRestaurarBackup);
                    }
                },
                new RunnableParametrizado<Exception>() {

                    @Override
                    public void run(Exception parametro) {
                        pDialog.dismiss();
                        // A download failure is reported the same way as a failed restore, through
                        // the same callback.
                        onErrorRestaurarBackup.run(parametro);
                    }
                });
    }

    /**
     * Lets the user pick one local backup and uploads it to the FTP server. The progress dialog
     * appears once a file is chosen and is dismissed in both callbacks. Success shows a toast;
     * failure shows the server's error text.
     */
    private void enviarBkp(final Context context, final String codRCA) {
        exibirDialogQueListaArquivosBackupNoDispositivoSingleChoise(context, new RunnableParametrizado<BackupUtils.ArquivoBackup>() {
            @Override
            public void run(BackupUtils.ArquivoBackup arquivo) {
                final ProgressDialog pDialog = ProgressBarCreator
                        .getProgressDialogTransparente(context);
                pDialog.show();
                final Runnable onSucesso = new Runnable() {

                    @Override
                    public void run() {
                        pDialog.dismiss();
                        Toast.makeText(
                                FrmUtilitarios.this,
                                R.string.mensagemInformacaoEnviarBackup,
                                Toast.LENGTH_LONG).show();
                    }
                };

                RunnableParametrizado<Exception> onErro = new RunnableParametrizado<Exception>() {
                    @Override
                    public void run(Exception parametro) {
                        pDialog.dismiss();

                        new AlertDialog.Builder(FrmUtilitarios.this)
                                .setMessage(getString(R.string.mensagemInformacaoServidorFtpRetornouErro, parametro.getMessage()))
                                .setPositiveButton("Ok", null).create().show();
                    }
                };

                // The upload uses the codEmpresa field and the codRCA argument, which onItemClick
                // fills from the field of the same name.
                BackupUtils.enviarArquivoFTP(arquivo, codEmpresa, codRCA,
                        handler,
                        onSucesso,
                        onErro);
            }
        });
    }

    /**
     * Deletes the backups ticked in a multi-choice list of local files. The local File of each
     * chosen backup is deleted, and one toast follows the loop.
     */
    private void excluirArquivoBackup(Context context) {

        exibirDialogQueListaArquivosBackupNoDispositivoMultiChoise(context, new RunnableParametrizado<List<BackupUtils.ArquivoBackup>>() {
            @Override
            public void run(List<BackupUtils.ArquivoBackup> arquivosExcluir) {
                // OK with nothing ticked passes an empty list, which ends here with no deletion
                // and no toast.
                if (arquivosExcluir != null && arquivosExcluir.size() != 0) {

                    for (BackupUtils.ArquivoBackup arquivo : arquivosExcluir) {
                        // Each selected backup's file on the device is removed.
                        arquivo.getArquivoLocal().delete();
                    }

                    Toast.makeText(
                            context,
                            R.string.mensagemInformacaoExcluirArquivosBackup,
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Lists the local backups for the current version, company and RCA in a single-choice dialog,
     * newest first. The callback runs with the file selected when OK is pressed. With no files,
     * alertSemArquivosDeBackup is shown instead. Local restore and send-to-cloud both use it.
     */
    private void exibirDialogQueListaArquivosBackupNoDispositivoSingleChoise(Context context, final RunnableParametrizado<BackupUtils.ArquivoBackup> eventoConfirmacaoArquivo) {
        final BackupUtils.ArquivoBackup[] arquivos = BackupUtils.ArquivoBackup.getArquivosQueEstaoNoDispositivo(AppJCom.getCurrentVersionName(),
                PathUtils.getPastaArquivosBKP(), codEmpresa, codRCA);
        if (arquivos.length > 0) {
            final SimpleDateFormatThreadSafe sdf = new SimpleDateFormatThreadSafe("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
            // Same newest-first ordering as the cloud listing; names that do not parse compare as
            // equal.
            Arrays.sort(arquivos, (o1, o2) -> {
                try {
                    Date datePrimeiro = sdf.parse(o1.getNomeAmigavel());

                    Date dateSegundo = sdf.parse(o2.getNomeAmigavel());
                    return dateSegundo.compareTo(datePrimeiro);
                } catch (Exception e) {
                    return 0;
                }
            });


            // Each row shows the file's friendly name. Both places that build this adapter do so
            // only after confirming the array has at least one file.
            final ListAdapter listAdapter = new ListAdapterEscolhaArquivo(arquivos, context);
            new AlertDialog.Builder(context).setTitle(R.string.cabecalhoSpinnerRestoreBackup).setSingleChoiceItems(listAdapter, -1,
                    new DialogInterface.OnClickListener() {


                        @Override
                        public void onClick(DialogInterface dialog, final int which) {
                            AlertDialog alertDialog = ((AlertDialog) dialog);
                            // Before any row is picked, OK keeps its null listener and only
                            // dismisses. Picking a row installs a handler bound to that row's
                            // index, and picking another row installs a new one.
                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The dialog is dismissed before the callback runs, so any
                                    // dialog the callback opens appears on its own.
                                    if (which >= 0) {
                                        dialog.dismiss();
                                    }
                                    eventoConfirmacaoArquivo.run(arquivos[which]);
                                }
                            });
                        }
                    }).setPositiveButton("Ok", null).setNegativeButton("Cancelar", null).create().show();
        } else {
            alertSemArquivosDeBackup.show();
        }
    }

    /**
     * Multi-choice counterpart, used only for deletion. Names appear in the order
     * getArquivosQueEstaoNoDispositivo returns, without the date sort, and all start unticked. The
     * ticked files are collected as the user toggles them.
     */
    private void exibirDialogQueListaArquivosBackupNoDispositivoMultiChoise(Context context, final RunnableParametrizado<List<BackupUtils.ArquivoBackup>> eventoConfirmacaoArquivo) {
        final BackupUtils.ArquivoBackup[] arquivos = BackupUtils.ArquivoBackup
                .getArquivosQueEstaoNoDispositivo(AppJCom.getCurrentVersionName(),
                        PathUtils.getPastaArquivosBKP(), codEmpresa, codRCA);

        if (arquivos.length > 0) {
            String[] nomes = new String[arquivos.length];
            for (int i = 0; i < arquivos.length; i++) {
                nomes[i] = arquivos[i].getNomeAmigavel();
            }
            // Holds the ticked files in the order they were ticked. OK hands this same list to the
            // callback; Cancelar discards it.
            final List<BackupUtils.ArquivoBackup> arquivosEscolhidosPeloUsuario = new ArrayList<>();
            final DialogInterface.OnClickListener onConfirmar = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    eventoConfirmacaoArquivo.run(arquivosEscolhidosPeloUsuario);
                }
            };

            new AlertDialog.Builder(context).setTitle(R.string.cabecalhoSpinnerRestoreBackup).setMultiChoiceItems(nomes, new boolean[arquivos.length], new DialogInterface.OnMultiChoiceClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1, boolean arg2) {
                            if (arg2) {
                                // Ticking adds the file at that row and unticking removes that
                                // same array element, so the list matches the current ticks.
                                arquivosEscolhidosPeloUsuario.add(arquivos[arg1]);
                            } else {
                                arquivosEscolhidosPeloUsuario.remove(arquivos[arg1]);
                            }
                        }
                    }).setPositiveButton("Ok", onConfirmar).setNegativeButton("Cancelar", null).create()
                    .show();
        } else {
            alertSemArquivosDeBackup.show();
        }
    }

    /**
     * Opens the clients map only when some client has geolocation data and the device is
     * connected. On a slow mobile connection type it asks for confirmation first. With no
     * connection it shows that the map needs one, and with no located clients it shows an error.
     */
    private void verClientesNoMapa() {
        if (ClienteGeoLocalizacao.contemDados(banco)) {

            // The type string is read before the connectivity check and used only when connected.
            String tipoVelocidadeConexao = DispositivoUtils.getTipoVelocidadeConexao(this);

            if (DispositivoUtils.isConectado(this)) {
                // Redes móveis lentas pedem confirmação antes de abrir o mapa
                if (tipoVelocidadeConexao.equals("1xRTT") || tipoVelocidadeConexao.equals("CDMA") || tipoVelocidadeConexao.equals("EDGE") || tipoVelocidadeConexao.equals("EVDO_0") || tipoVelocidadeConexao.equals("EVDO_A") || tipoVelocidadeConexao.equals("GPRS")) {
                    // Not cancelable, so Back and touches outside do not dismiss it. Sim opens
                    // FrmMapaV2 and Nao only closes the dialog.
                    new AlertDialog.Builder(FrmUtilitarios.this).setTitle(R.string.tituloAlertConfirmacao).setMessage(R.string.mensagemConfirmacaoGoogleMapsConexaoInternetLenta).setPositiveButton("Sim",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    Intent intent = new Intent(FrmUtilitarios.this, FrmMapaV2.class);
                                    startActivity(intent);
                                }
                            }).setNegativeButton("Nao", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    }).setCancelable(false).create().show();
                } else {

                    // Any connected type outside the slow list, WIFI included, opens the map
                    // directly.
                    Intent intent = new Intent(this, FrmMapaV2.class);
                    startActivity(intent);
                }
            } else {
                new AlertDialog.Builder(FrmUtilitarios.this).setTitle(R.string.tituloAlertErrorSemConexaoGoogleMaps).setMessage(R.string.mensagemErrorSemConexaoGoogleMaps).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        } else {
            // No client has coordinates: an error alert is shown and the map is not opened.
            new AlertDialog.Builder(FrmUtilitarios.this).setTitle(R.string.tituloAlertErro).setMessage(R.string.mensagemErrorClientesSemLocalizacao).setPositiveButton("Ok", null).create().show();
        }
    }

    /**
     * Each time this screen comes to the front, recomputes the static notification flag from the
     * alert count in the database. It then tells the adapter its data changed so the list redraws.
     * A count of 0 sets the flag false, and the notifications option ignores clicks until alerts
     * exist.
     */
    @Override
    public void onResume() {
        super.onResume();

        haNotificacoes = Alertas.getQtdAlertas(banco) > 0;

        adapter.notifyDataSetChanged();
    }

    /**
     * Handles results from screens this menu started. A result of -20 or RESULT_OK is copied to
     * this activity's result and closes it, passing the result on to whatever opened this menu.
     * Request code 2 with result 1 sets result 1 but leaves this screen open. RESULT_OK is -1, so
     * a result of 1 never reaches the finish branches above.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == -20) {
            setResult(resultCode);
            finish();
        } else if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }

        if (requestCode == 2 && resultCode == 1) {
            setResult(1);
        }
    }

    /**
     * Minimal ListAdapter over a fixed array of backup files, used by both single-choice dialogs.
     * getItem returns null and every id is 0, so callers map a clicked position straight to the
     * array they passed in. The observer methods do nothing because the array is never changed
     * after construction.
     */
    private class ListAdapterEscolhaArquivo implements ListAdapter {

        private BackupUtils.ArquivoBackup[] arquivos;
        private LayoutInflater inflater;

        /**
         * Keeps the caller's array reference and gets a LayoutInflater from the given Context for
         * building rows.
         */
        public ListAdapterEscolhaArquivo(BackupUtils.ArquivoBackup[] arquivos, Context context) {
            this.arquivos = arquivos;
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Row count is the array length; the caller indexes the same array with the same
            // positions.
            return arquivos.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list provides one and inflates a new row otherwise.
            View retorno = convertView;
            if (retorno == null) {
                // The layout must contain a CheckedTextView with id android.R.id.text1, or the
                // cast or the setText below fails.
                retorno = inflater.inflate(R.layout.spinner_custom_dropdown_item, null);
            }

            BackupUtils.ArquivoBackup arquivoAtual = arquivos[position];
            CheckedTextView texto = ((CheckedTextView) retorno.findViewById(android.R.id.text1));
            texto.setText(arquivoAtual.getNomeAmigavel());
            return retorno;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public Object getItem(int arg0) {
            // Returns null for every position; the dialogs' click handlers index their own array
            // instead.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public int getItemViewType(int arg0) {
            return 1;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isEmpty() {
            // Reports non-empty in every case; both callers build this adapter only when the array
            // holds at least one file.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        /**
         * No observers are kept because the data set never changes.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
        }

    }

}
