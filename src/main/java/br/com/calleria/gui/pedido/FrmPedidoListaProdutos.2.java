package br.com.calleria.gui.pedido;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.GruposProdutos;
import br.com.calleria.bo.PComDescProMixCab;
import br.com.calleria.bo.PComDescProMixCasadaCab;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.Rca;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.util.Utilitarios;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Tabbed screen for adding products to an order: reads the order and its items, loads the product
 * tabs on a worker thread, then builds the UI on the main thread.
 */
public class FrmPedidoListaProdutos extends TabActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private BancoDeDados banco;
    Pedidos pedido;
    boolean retorno2 = false;
    boolean retorno3 = false;

    private ImageButton btnDefinirTipoGrupoProdutos0;
    private ImageButton btnDefinirTipoGrupoProdutos1;

    private AlertDialog aTipoGrupoProdutos0;
    private AlertDialog aTipoGrupoProdutos1;
    private Handler handler;
    private boolean haProdBloqueado;
    private LinearLayout llytMenuRodape;
    private LinearLayout llytMenuRodapePcom5;
    private String qualEstoque;
    private PComDescProMixCab pcomDecProMixCab;
    private PComDescProMixCasadaCab pComDescProMixCasadaCab;
    private boolean calcularSt;
    private double opRetorno;
    private String numeroPedido;
    private ClienteBase cliente;
    private double saldoLiberadoCliente;
    private PedidosItens pItens;
    private TabelaPrecoCabBase tabelaPrecoCab;
    private PrazoPagBase prazoPagBase;
    private int qtdcaraterFiltro;
    private ArrayList<String> listaClientesProdutos = new ArrayList<String>();
    private boolean marcarTudo = true;
    private String nomePastaDesenhos;
    private Produtos produtos;
    PedidosItens pedidoItem;
    private String codClassPed;
    private boolean isTable = false;
    private String nomeTabelaItens;
    private String codTabPrecoSelec;
    private boolean controlaEstoqueProdutos;
    private String codPromotor;
    private int indexTipoGrupoProduto0;
    private int indexTipoGrupoProduto1;
    private double totalPedioIpi = 0.0;
    private double totalPedioSt = 0.0;

    private EditText editQuantidadePcom0;
    private ImageButton btnRemoverPcom0;
    private ImageButton btnAdicionarPcom0;
    private ImageButton btnTodosOuNadaPcom0;

    private EditText editQuantidadePcom1;
    private ImageButton btnRemoverPcom1;
    private ImageButton btnAdicionarPcom1;
    private ImageButton btnTodosOuNadaPcom1;

    private ImageButton btnRemoverFiltroPCom4;
    private ImageButton btnAdicionarPcom4;
    private ImageButton btnTodosOuNadaPcom4;
    private EditText editQuantidadePcom4;

    /**
     * Static maps keyed by product code, shared by every instance and replaced wholesale each time
     * the screen is created.
     */
    static HashMap<String, Double> mapProdutoQuantidadePedido = new HashMap<String, Double>();
    static HashMap<String, Double> mapProdutoQuantidadeTroca = new HashMap<String, Double>();
    static HashMap<String, Double> mapProdutoQuantidadeBonificacao = new HashMap<String, Double>();
    public static HashMap<String, Double> mapProdutoPrecoVendaPedido = new HashMap<String, Double>();
    static HashMap<String, String> mapProdutoTabelaPreco = new HashMap<String, String>();
    /**
     * Stays null until the loading thread in onCreate assigns it.
     */
    static HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial;
    static HashMap<String, Boolean> mapProdutoAdicionarAoPedidoTudoOuNada = new HashMap<String, Boolean>();

    private String codFilial;
    private boolean isTroca;
    private boolean classPedBloqueiaAlterarPreco;

    /**
     * Picks which item is pre-checked in the group-type dialog, based on the RCA's default group
     * and on whether groups 2 and 3 have data. A default of 0 always selects index 0. When both
     * groups exist and the default is neither 2 nor 3, the index keeps its current value, which is
     * 0 on first load.
     */
    private void carregarIndiceTipoGrupo0() {
        if (Rca.getInstance(banco).getGrupoProdutoPadrao() != 0) {
            if (retorno2 && retorno3) {
                if (Rca.getInstance(banco).getGrupoProdutoPadrao() == 2) {
                    indexTipoGrupoProduto0 = 1;
                } else if (Rca.getInstance(banco).getGrupoProdutoPadrao() == 3) {
                    indexTipoGrupoProduto0 = 2;
                }
            } else if (retorno2) {
                indexTipoGrupoProduto0 = 1;
            } else if (retorno3) {
                indexTipoGrupoProduto0 = 2;
            } else {
                indexTipoGrupoProduto0 = 0;
            }
        } else {
            indexTipoGrupoProduto0 = 0;
        }
    }

    private void carregarIndiceTipoGrupo1() {
        if (Rca.getInstance(banco).getGrupoProdutoPadrao() != 0) {
            if (retorno2 && retorno3) {
                if (Rca.getInstance(banco).getGrupoProdutoPadrao() == 2) {
                    indexTipoGrupoProduto1 = 1;
                } else if (Rca.getInstance(banco).getGrupoProdutoPadrao() == 3) {
                    indexTipoGrupoProduto1 = 2;
                }
            } else if (retorno2) {
                indexTipoGrupoProduto1 = 1;
            } else if (retorno3) {
                indexTipoGrupoProduto1 = 2;
            } else {
                indexTipoGrupoProduto1 = 0;
            }
        } else {
            indexTipoGrupoProduto1 = 0;
        }
    }

    /**
     * The list always holds group 1, plus one item each for groups 2 and 3 when they have data.
     * With both present, num is 3.
     */
    private void carregaTipoGrupo0() {
        int num = 1;
        if (retorno2) {
            num++;
        }
        if (retorno3) {
            num++;
        }
        // The index must be set before the dialog is created, because setSingleChoiceItems reads
        // it as the checked item.
        carregarIndiceTipoGrupo0();
        qualTipoGrupoProduto0();
        // With only group 1 there is nothing to choose, so the button is hidden.
        if (num > 1) {
            Spanned itens[] = new Spanned[num];
            // posicao advances only for present groups, so the array is filled without gaps.
            int posicao = 0;
            itens[posicao] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos1());
            if (retorno2) {
                posicao++;
                itens[posicao] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos2());
            }
            if (retorno3) {
                posicao++;
                itens[posicao] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos3());
            }
            aTipoGrupoProdutos0 = new AlertDialog.Builder(FrmPedidoListaProdutos.this).setTitle(R.string.tituloAlertTipoGrupoProduto).setSingleChoiceItems(itens, indexTipoGrupoProduto0, eventoTipoGrupoProduto0).create();
            btnDefinirTipoGrupoProdutos0.setVisibility(View.VISIBLE);
            btnDefinirTipoGrupoProdutos0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    aTipoGrupoProdutos0.show();
                }
            });
        } else {
            btnDefinirTipoGrupoProdutos0.setVisibility(View.GONE);
        }
    }

    /**
     * Same as carregaTipoGrupo0, but for the second group selector and its own index and dialog.
     */
    private void carregaTipoGrupo1() {
        int num = 1;
        if (retorno2) {
            num++;
        }
        if (retorno3) {
            num++;
        }
        carregarIndiceTipoGrupo1();
        qualTipoGrupoProduto1();
        if (num > 1) {
            Spanned itens[] = new Spanned[num];
            int posicao = 0;
            itens[posicao] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos1());
            if (retorno2) {
                posicao++;
                itens[posicao] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos2());
            }
            if (retorno3) {
                posicao++;
                itens[posicao] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos3());
            }
            aTipoGrupoProdutos1 = new AlertDialog.Builder(FrmPedidoListaProdutos.this).setTitle(R.string.tituloAlertTipoGrupoProduto).setSingleChoiceItems(itens, indexTipoGrupoProduto1, eventoTipoGrupoProduto1).create();
            btnDefinirTipoGrupoProdutos1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    aTipoGrupoProdutos1.show();
                }
            });
        } else {
            btnDefinirTipoGrupoProdutos1.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before any content is added, so this
        // must stay ahead of the inflate below.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        LayoutInflater.from(this).inflate(R.layout.frm_pedido_lista_produtos, getTabHost().getTabContentView(), true);
        // The custom title layout can only be set after the content exists.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.frm_janela_customizada);
        //Titulo e Icone da tela.
        try {
            TextView titulo = (TextView) findViewById(R.id.JanelaCustomizada_titulo);
            titulo.setText("Adicionar Itens");
            ImageView topTheLabelIcon = (ImageView) findViewById(R.id.JanelaCustomizada_icone);
            topTheLabelIcon.setImageResource(R.drawable.ic_pedido_adicionar_item_icone);
        } catch (Exception e) {
        }

        codFilial = null;
        isTroca = false;
        classPedBloqueiaAlterarPreco = false;
        // Replaces the default locale for the whole process, not just this screen, so later number
        // and date formatting uses pt-BR.
        Locale locale = new Locale("pt", "BR");
        Locale.setDefault(locale);
        // Capturar parametros.
        Bundle extras = getIntent().getExtras();

        banco = BancoDeDados.getInstance(this);

        cliente = (ClienteBase) extras.getSerializable("CLIENTE");
        opRetorno = extras.getDouble("RETORNO");
        prazoPagBase = (PrazoPagBase) extras.getSerializable("PRAZOPAG");
        saldoLiberadoCliente = extras.getDouble("SALDO_CLIENTE");
        numeroPedido = extras.getString("NUMERO_PEDIDO");
        String nomeTabela = extras.getString("NOME_TABELA");
        nomeTabelaItens = extras.getString("NOME_TABELA_ITENS");
        nomePastaDesenhos = extras.getString("NOME_PASTA_DESENHOS");
        qualEstoque = extras.getString("QUAL_ESTOQUE");
        codClassPed = extras.getString("CODCLASSIFICACAOPED");
        calcularSt = extras.getBoolean("CALCULAR_ST");
        codFilial = extras.getString("CODFILIAL");
        isTroca = extras.getBoolean("IS_TROCA");
        classPedBloqueiaAlterarPreco = extras.getBoolean("CLASSPED_BLOQUEIA_ALTERAR_PRECO");
        codTabPrecoSelec = extras.getString("CODTABELAPRECO");
        controlaEstoqueProdutos = extras.getBoolean("CONTROLA_ESTOQUE");
        tabelaPrecoCab = (TabelaPrecoCabBase) extras.getSerializable("TABELA_PRECO_CAB");
        codPromotor = extras.getString("CODPROMOTOR");
        // Screens of size LARGE or above count as tablets; resetBotoesAdicionarDireto only acts on
        // them.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            isTable = true;
        }
        produtos = new Produtos(banco);
        pedidoItem = new PedidosItens(banco, nomeTabelaItens);
        totalPedioSt = pedidoItem.getTotalByPedidoICMSSTASomar(numeroPedido);
        totalPedioIpi = pedidoItem.getTotalByPedidoIPI(numeroPedido);
        qtdcaraterFiltro = Utilitarios.getParametros().getQuantidadeCaracteresFiltro();
        pItens = new PedidosItens(banco, nomeTabelaItens);
        pedido = Pedidos.getByNumeroPedido(numeroPedido, banco, nomeTabela);
        // These flags must be set before the thread starts, since carregaTipoGrupo0/1 read them
        // when building the dialogs.
        retorno2 = GruposProdutos.isDadosGrupoProduto(banco, "_2");
        retorno3 = GruposProdutos.isDadosGrupoProduto(banco, "_3");
        // Created on the main thread, so posts from the worker run on the UI thread.
        handler = new Handler();
        // Carrega os dados em segundo plano e monta a tela na thread principal.
        new Thread() {
            @Override
            public void run() {
                haProdBloqueado = Clientes.haProdutosBloqueados(banco, cliente.getCodCliente());
                listaClientesProdutos = PedidosItens.getByClientes(numeroPedido, cliente.getCodCliente(), banco);
                mapProdutoPoliticaComercial = PedidosItens.getCodProdutoPoliticaComercial(banco, nomeTabelaItens, numeroPedido);
                mapProdutoQuantidadePedido = PedidosItens.getCodProdutoQuantidadePedido(banco, nomeTabelaItens, numeroPedido);
                mapProdutoPrecoVendaPedido = PedidosItens.getCodProdutoPrecoVendaPedido(banco, nomeTabelaItens, numeroPedido);
                // When the parameter is off, the static map keeps whatever an earlier instance
                // left in it.
                if (Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem()){
                    mapProdutoTabelaPreco = PedidosItens.getCodProdutoTabelaPreco(banco, nomeTabelaItens, numeroPedido);
                }
                mapProdutoQuantidadeTroca = PedidosItens.getCodProdutoQuantidadeTroca(banco, nomeTabelaItens, numeroPedido);
                mapProdutoQuantidadeBonificacao = PedidosItens.getCodProdutoQuantidadeBonificacao(banco, nomeTabelaItens, numeroPedido);
                pcomDecProMixCab = new PComDescProMixCab(banco);
                pComDescProMixCasadaCab = new PComDescProMixCasadaCab(banco);
                carregarGrupoProduto0Cursor(true);
                carregarGrupoProduto1Cursor(true);
                carregarGrupoProduto2Cursor();
                carregarGrupoProduto3Cursor();
                carregarGrupoProduto4Cursor();
                carregarGrupoProduto5ComboCursor();
                carregarGrupoProduto6ComboCursor();
                carregarGrupoProdutoProximoPedidoCursor();

                // Cleared on the worker thread before the UI is built, so no all-or-nothing choice
                // carries over from a previous visit.
                mapProdutoAdicionarAoPedidoTudoOuNada.clear();
                // View work happens only here, on the UI thread, after all data is loaded.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Order matters: carregaTipoGrupo0/1 dereference
                        // btnDefinirTipoGrupoProdutos0/1, which must be assigned by then.
                        inicializar();
                        carregaTipoGrupo0();
                        carregaTipoGrupo1();
                        getTabHost().setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                            @Override
                            public void onTabChanged(String tabId) {
                                // Each tab switch discards pending all-or-nothing selections.
                                resetBotoesAdicionarDireto();
                                // The tab id is the policy-5 legend text, so renaming that legend
                                // changes which tab gets the alternate footer.
                                if (tabId.equals(Utilitarios.getParametros().getLegendaPoliticaComercial5())) {
                                    llytMenuRodape.setVisibility(View.GONE);
                                    llytMenuRodapePcom5.setVisibility(View.VISIBLE);
                                } else {
                                    llytMenuRodape.setVisibility(View.VISIBLE);
                                    llytMenuRodapePcom5.setVisibility(View.GONE);
                                }
                                atualizarRodape();
                            }
                        });
                    }
                });
            }
        }.start();
    }

    /**
     * On tablets, restores the per-tab quantity controls and the save icon, and sets marcarTudo
     * back to true. Any exception is swallowed, so a missing control leaves the rest of the reset
     * undone.
     */
    private void resetBotoesAdicionarDireto() {
        if (isTable) {
            try {
                mapProdutoAdicionarAoPedidoTudoOuNada.clear();
                btnTodosOuNadaPcom0.setImageResource(R.drawable.ic_desenho_tecnico_salvar);
                btnTodosOuNadaPcom1.setImageResource(R.drawable.ic_desenho_tecnico_salvar);
                btnTodosOuNadaPcom4.setImageResource(R.drawable.ic_desenho_tecnico_salvar);

                btnAdicionarPcom0.setVisibility(View.VISIBLE);
                btnRemoverPcom0.setVisibility(View.VISIBLE);
                editQuantidadePcom0.setVisibility(View.VISIBLE);

                btnAdicionarPcom1.setVisibility(View.VISIBLE);
                btnRemoverPcom1.setVisibility(View.VISIBLE);
                editQuantidadePcom1.setVisibility(View.VISIBLE);

                btnAdicionarPcom4.setVisibility(View.VISIBLE);
                btnRemoverFiltroPCom4.setVisibility(View.VISIBLE);
                editQuantidadePcom4.setVisibility(View.VISIBLE);

                marcarTudo = true;
            } catch (Exception e) {
            }
        }
    }

}
