/*
 * Screen for adding or changing one product on an order under commercial policy 5, where priSec
 * "0" puts a product on the principal side and other values on the secondary side, and their
 * totals decide each other's discount band. onCreate reads the product, price table, payment term,
 * client and flags from the Intent extras. It loads the policy header, locates the order item and
 * the quantities already on the order, and computes stock and the price limits before building the
 * views. A custom keypad writes into whichever of the quantity or price fields has focus. Each
 * quantity change re-prices the unit through calcularPreco and writes that price when the header's
 * automatic discount is on. prepararItemPedido runs ordered validations and then hands the insert
 * to FrmPedidoInserirProdutosPcom, while cancel, delete, back and child results answer the caller
 * with result codes 10, 3 and 1.
 */
package br.com.calleria.gui.pedido;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.calleria.R;
import br.com.calleria.adapter.ProdutosPositivadosClienteAdapter;
import br.com.calleria.bo.ArquivoFoto;
import br.com.calleria.bo.ClienteProdutoControlado;
import br.com.calleria.bo.GruposProdutos;
import br.com.calleria.bo.PComDescProMixCasadaCab;
import br.com.calleria.bo.PComDescProMixCasadaPerc;
import br.com.calleria.bo.PComDescProMixCasadaProd;
import br.com.calleria.bo.ParametrosComSuporteTesteUnitarios;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.ProdutoCasado;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.ProdutosObservacoes;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.bo.VendaItem;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PComDescProMixCasadaCabBase;
import br.com.calleria.dto.PcomDescProMixCasadaPercBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.gui.visualizar.FrmVisualizarFotoProduto;
import br.com.calleria.util.BloqueioConexaoTimer;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.CompartilhamentoUtils;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.LayoutUtils;
import br.com.calleria.util.ModuloOnLine;
import br.com.calleria.util.ProgressBarCreator;
import br.com.calleria.util.RotinasSegurancaUtils;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;

import java.util.Date;
import java.util.List;

/**
 * A single onClick, dispatched on view id, serves the keypad, the action buttons, the price field
 * and the clickable layouts registered with this listener.
 */
public class FrmPedidoInserirProdutosPcom5 extends FrmJanelaCustomizada implements View.OnClickListener {

    /*
     * Componentes do layout
     */
    private TextView textCodigoProduto;
    private TextView textDescricao;
    private TextView textSubDescricao;
    private TextView textEstoque;
    private TextView textEstoqueContabil;
    private TextView textEstoqueAbaixoDoMinimo;
    private TextView textMultiplo;
    private TextView textQtdMaxima;
    private TextView textQtdMinima;
    private TextView textUnidadeMaster;
    private TextView textPeso;
    private TextView textUnidadeVenda;
    private TextView textVolume;
    private TextView textLegendaEsquerda;
    private TextView textLegendaDireita;
    private TextView textTag1;
    private TextView textTag2;
    private TextView textTag3;
    private TextView textTag4;
    private TextView textTag5;
    private TextView textProdutoNoPedido;
    private TextView textPeriodoPromocao;
    private TextView textDataHoraAtualizacaoEstoque;

    private LinearLayout llytPositivadoMesContainer;
    private LinearLayout llytProdutoNoPedidoContainer;
    private LinearLayout llytProdutoDestaqueContainer;
    private LinearLayout llytEstoqueAbaixoMinimoContainer;
    private LinearLayout llytObservacoesProdutoContainer;
    private LinearLayout llytProdutoCasadoContainer;
    private LinearLayout llytVendasProdutoContainer;
    private LinearLayout llytVendasProdutoContainerRegistro;
    private LinearLayout llytSeparador;
    private LinearLayout llytGrupoProduto1;
    private LinearLayout llytGrupoProduto2;
    private LinearLayout llytGrupoProduto3;
    private TextView textCodBarEan13;
    private TextView textCodBarDun;
    private TextView textCodNcm;
    private TextView textCodCest;
    private TextView textDataValidade;
    private TextView textGrupoProduto1;
    private TextView textGrupoProduto2;
    private TextView textGrupoProduto3;
    private TextView textLegendaGrupoProduto1;
    private TextView textLegendaGrupoProduto2;
    private TextView textLegendaGrupoProduto3;
    private EditText editQuantidade;
    private EditText editPreco;
    private LinearLayout llytLegenda;
    private LinearLayout llytProdutoComFotoContainer;
    private LinearLayout llytProdutoComFoto;
    private LinearLayout llytCompartilharWhatsappContainer;
    private LinearLayout llytCompartilharWhatsapp;
    private LinearLayout llytQtdMaxima;
    private View viewSeparador;
    private View separatorDataValidade;
    private LinearLayout llytDataValidade;

    private LinearLayout llytVendasProduto;
    private LinearLayout llytVendasProdutoRegistro;

    private LinearLayout llytProdutoCasado;

    private LinearLayout llytOqueVoceQuerFazer;

    private LinearLayout llytDataHoraAtualizacaoProduto;
    private TextView textDataHoraAtualizacaoProduto;

    /*
     * Componentes Privados
     */
    private BancoDeDados banco;
    /**
     * True when Produtos.getPositivadoMes returns 1 for this product; it only drives the
     * visibility of llytPositivadoMesContainer.
     */
    private boolean positivadoMes = false;
    private ProdutoBase produto;
    private TabelaPrecoBase tabela;
    private PrazoPagBase prazoPagBase;
    private ClienteBase cliente;
    /**
     * All price fields are filled by calcularPrecoProdutos, at start and again after an online
     * table refresh. precoMaximo and precoMinimo come from the policy percentages and
     * precoMaximoVenda and precoMinimoVenda from the price table, and prepararItemPedido chooses a
     * pair by isDescontoAutomatico.
     */
    private double precoCusto = 0;
    private double precoOriginal = 0;
    private double precoMaximo = 0;
    private double precoMaximoVenda = 0;
    private double precoMinimo = 0;
    private double precoMinimoVenda = 0;
    /**
     * Holds the last unit price produced by calcularPreco in preencheDescontoAutomatico;
     * prepararItemPedido validates a local price read from the price field instead.
     */
    private double precoVenda = 0;
    /**
     * Order-wide IPI and ST totals read once in onCreate from pedidoItem and passed unchanged to
     * the credit limit check.
     */
    private double totalPedioIpi = 0;
    private double totalPedioSt = 0;
    private double precoTabela = 0;
    private double precoEncargosAtualizado = 0;
    /**
     * Client balance taken from the SALDO_CLIENTE extra; it is read only by the credit limit
     * validation.
     */
    private double saldoCliente = 0;
    /**
     * Becomes true after an online product refresh and is returned to the caller as the ATUALIZOU
     * extra on cancel, back and child results.
     */
    private boolean atualizaouModuloOnline = false;
    /**
     * Date-time pattern used to show when the product stock was last updated, both at start and
     * after the online refresh.
     */
    private SimpleDateFormatThreadSafe ptSDF = new SimpleDateFormatThreadSafe(
            "dd/MM/yyyy HH:mm:ss");
    /**
     * Comes from the PRI_SEC extra; "0" selects principal percentages and any other value the
     * secondary ones throughout the pricing and insert code.
     */
    private String priSec;
    private String periodoPromocao;
    private String qualEstoque;
    /**
     * Policy code from the CODPCOM extra; it keys the header, the product increase percentage, the
     * discount bands and the mix updates after insert.
     */
    private String codPcomDesPromMixCasado;
    private double encargosPrazo = 0;
    /**
     * Quantities of this product already on the order as sale, exchange and bonus; set in onCreate
     * and replaced after an online refresh, they feed stock checks and the "already on order"
     * label.
     */
    private double qtdNoPedido = 0;
    private double qtdNoTroca = 0;
    private double qtdNoBonif = 0;
    private double qtdNoPedidoAntesAlteracao = 0;
    private double quantidade = 0;
    /**
     * Quantity received from the QUANTIDADE extra, used to prefill the quantity field when no
     * existing quantity applies.
     */
    private double quantidadeCatalogo = 0;
    private boolean produtoTemFoto;
    /**
     * Price column chosen by the payment term; every tabela.getPreco call here reads this column.
     */
    private int colunaPreco = 0;
    /**
     * Identifies which order line to edit when the same product may appear more than once in an
     * order.
     */
    private int sequencial;
    /**
     * Either a freshly created item or the one loaded from the order; it also carries the
     * technical drawing file name and is passed to the insert helper.
     */
    private PedidosItens pedidoItem;
    /**
     * Built only when the product has observations, and the observations layout gets its click
     * listener in that same case.
     */
    private AlertDialog aObservacoes;

    private String numeroPedido;
    private String nomeTabela;
    /**
     * True when an existing line is being edited; it shows the delete button, prefills the
     * quantity and makes the order totals queries receive this product code.
     */
    private boolean alterarQuantidade;
    private boolean calcularSt;
    private boolean controlaEstoqueProdutos;
    /**
     * Set in preencherDadosProdutos, which therefore has to run before
     * esconderObjetosNaoUtilizados reads it.
     */
    boolean usaProdutoEstoque;

    private Button btn0;
    private Button btn1;
    private Button btn2;
    private Button btn3;
    private Button btn4;
    private Button btn5;
    private Button btn6;
    private Button btn7;
    private Button btn8;
    private Button btn9;
    private Button btnDigito;
    private Button btnc;
    private Button btnInserir;
    private Button btnCancelar;
    private ImageButton btnExcluir;
    private ImageButton btnPrecos;
    private ImageButton btnAtualizarEstoque;
    private ImageButton btnInformacoes;

    private double acrescimoDesconto;

    /**
     * Built only when their cursors have rows; otherwise the containers holding their click
     * targets are set to GONE.
     */
    private AlertDialog aProdutosPositivados;
    private AlertDialog aProdutosPositivadosRegistroVenda;
    /**
     * Created on the main thread in onCreate and handed to the shared validation and insert
     * helpers.
     */
    Handler handler;
    private String codFilial;
    /**
     * Policy header loaded from codPcomDesPromMixCasado; its tipo ("0" or "1"), automatic
     * discount, encargos and reajuste flags and colour codes steer pricing and display.
     */
    private PComDescProMixCasadaCabBase pComDescProMixCasadaCabBase;

    /**
     * Default parameter set handed to the item total, ST and IPI helpers.
     */
    final ParametrosComSuporteTesteUnitarios parametrosComSuporteTesteUnitarios = ParametrosComSuporteTesteUnitarios.getDefault();

    /**
     * Any change to the price text rebuilds the legend through the shared carregarLegenda with the
     * current price and quantity.
     */
    private TextWatcher editPrecoChanged = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            FrmPedidoInserirProdutosPcom.carregarLegenda(editPreco, editQuantidade, textLegendaEsquerda,
                    textLegendaDireita, produto, tabela, FrmPedidoInserirProdutosPcom5.this, calcularSt, llytLegenda, cliente);

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    };

    /**
     * Quantity changes refresh the legend while the text changes and re-price the unit once the
     * change is complete.
     */
    private TextWatcher editQuantidadeChanged = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            FrmPedidoInserirProdutosPcom.carregarLegenda(editPreco, editQuantidade, textLegendaEsquerda,
                    textLegendaDireita, produto, tabela, FrmPedidoInserirProdutosPcom5.this, calcularSt, llytLegenda, cliente);

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // This may write into editPreco, which fires editPrecoChanged and never this watcher,
            // so the re-pricing cannot loop.
            preencheDescontoAutomatico();


        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title, icon and layout come from setTituloJanela, which has to precede every
        // findViewById below.
        super.onCreate(savedInstanceState);
        setTituloJanela(Utilitarios.getParametros().getLegendaPoliticaComercial5(),
                R.drawable.ic_list_pcom5, R.layout.frm_pedido_inserir_produtos_pcom5);

        /*
         * Carregar Objetos.
         */
        banco = BancoDeDados.getInstance(this);

        this.handler = new Handler();
        /*
         * Pegar valores do Intent.
         */
        produto = (ProdutoBase) getIntent().getExtras().getSerializable("PRODUTO");
        tabela = (TabelaPrecoBase) getIntent().getExtras().getSerializable("TABELAPRECO");
        prazoPagBase = (PrazoPagBase) getIntent().getExtras().getSerializable("PRAZOPAG");
        cliente = (ClienteBase) getIntent().getExtras().getSerializable("CLIENTE");
        periodoPromocao = getIntent().getExtras().getString("PERIODO_PROMOCAO");
        qualEstoque = getIntent().getExtras().getString("QUAL_ESTOQUE");
        codPcomDesPromMixCasado = getIntent().getExtras().getString("CODPCOM");

        /*
         * Pegar valores do preço.
         */
        encargosPrazo = prazoPagBase.getEncargos();
        colunaPreco = prazoPagBase.getColunaPreco();

        // Pegar Saldo do Cliente.
        numeroPedido = getIntent().getExtras().getString("NUMERO_PEDIDO");
        sequencial = getIntent().getExtras().getInt("SEQUENCIAL");
        saldoCliente = getIntent().getExtras().getDouble("SALDO_CLIENTE");
        nomeTabela = getIntent().getExtras().getString("NOME_TABELA");
        quantidadeCatalogo = getIntent().getExtras().getDouble("QUANTIDADE");
        controlaEstoqueProdutos = getIntent().getExtras().getBoolean("CONTROLA_ESTOQUE");
        calcularSt = getIntent().getExtras().getBoolean("CALCULAR_ST");
        alterarQuantidade = getIntent().getExtras().getBoolean("ALTERAR_QUANTIDADE");
        codFilial = getIntent().getExtras().getString("CODFILIAL");
        priSec = getIntent().getExtras().getString("PRI_SEC");

        // POSITIVADO NO MÊS
        positivadoMes = Produtos.getPositivadoMes(banco, produto.getCodProduto()) == 1;
        // VERIFICAR SE PRODUTO TEM FOTO
        produtoTemFoto = ArquivoFoto.produtoComFoto(banco, produto.getCodProduto());
        // CABEÇALHO DAS INFORMAÇÕES DA POLÍTICA COMERCIAL MIX CASADA
        PComDescProMixCasadaCab pComDescProMixCasadaCab = new PComDescProMixCasadaCab(banco);
        // A header must exist for this code, since its getters are called throughout without
        // checks.
        pComDescProMixCasadaCabBase = pComDescProMixCasadaCab.getPComDescProMixCasadaCab(codPcomDesPromMixCasado);

        // When duplicates are not allowed, or a new line is being added, quantities are summed for
        // the product over the whole order. A new line under the duplicates setting starts from an
        // empty PedidosItens, and otherwise the single existing line for order and product is
        // loaded. Only editing with duplicates allowed goes to the else branch, where sequencial
        // picks one line.
        if (!Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido() || !alterarQuantidade) {
            if (Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido()) {
                pedidoItem = new PedidosItens(banco, nomeTabela);
            } else {
                pedidoItem = new PedidosItens(banco, nomeTabela).getPedidoItemByPedidoProduto(numeroPedido, produto.getCodProduto());
            }

            qtdNoPedido = PedidosItens.getQuantidadePorPedido(banco, numeroPedido,
                    produto.getCodProduto(), nomeTabela);

            qtdNoTroca = PedidosItens.getQuantidadePorTroca(banco, numeroPedido, produto.getCodProduto(), nomeTabela);
            qtdNoBonif = PedidosItens.getQuantidadePorBonificacao(banco, numeroPedido, produto.getCodProduto(), nomeTabela);
            // The drawing file name is order, product and sequence joined by underscores, for
            // example order 123, product 45, sequence 2 gives 123_45_2.jpg; a new line uses the
            // _TEMP suffix instead of the sequence.
            if (alterarQuantidade) {
                pedidoItem.setNomeDesenhoTecnico(numeroPedido + "_" + produto.getCodProduto() + "_" + pedidoItem.getSequencial() + ".jpg");
            } else {
                pedidoItem.setNomeDesenhoTecnico(numeroPedido + "_" + produto.getCodProduto() + "_TEMP.jpg");
            }
        } else {
            pedidoItem = new PedidosItens(banco, nomeTabela).getPedidoItemByPedidoProduto(numeroPedido, produto.getCodProduto(), sequencial);
            qtdNoPedido = PedidosItens.getQuantidadePorPedido(banco, numeroPedido, produto.getCodProduto(), nomeTabela, sequencial);
            qtdNoTroca = PedidosItens.getQuantidadePorTroca(banco, numeroPedido, produto.getCodProduto(), nomeTabela, sequencial);
            qtdNoBonif = PedidosItens.getQuantidadePorBonificacao(banco, numeroPedido, produto.getCodProduto(), nomeTabela, sequencial);
            pedidoItem.setNomeDesenhoTecnico(numeroPedido + "_" + produto.getCodProduto() + "_" + pedidoItem.getSequencial() + ".jpg");
        }

        // These totals need pedidoItem, so they are read only after the branch above has set it.
        totalPedioSt = pedidoItem.getTotalByPedidoICMSSTASomar(numeroPedido);
        totalPedioIpi = pedidoItem.getTotalByPedidoIPI(numeroPedido);

        // Calcular estoques e preços dos produtos.
        double qtdNoPedidoOriginal = PedidosItens.getQuantidadeNoPedidoOriginal(banco, numeroPedido, produto.getCodProduto(), nomeTabela);
        FrmPedidoInserirProdutosPcom.calcularEstoqueProdutos(produto, controlaEstoqueProdutos, qtdNoPedido, qtdNoTroca, qtdNoBonif, qualEstoque, qtdNoPedidoOriginal);
        calcularPrecoProdutos();

        // The order matters: views are found before events are wired and fields filled,
        // preencherDadosProdutos sets usaProdutoEstoque, and the preencher methods hide containers
        // whose visibility esconderObjetosNaoUtilizados then reads.
        inicializarObjetos();
        inicializarEventos();
        carregarTamanhoTecladoVirtual();
        preencherDadosProdutos();
        FrmPedidoInserirProdutosPcom.carregarLegenda(editPreco, editQuantidade, textLegendaEsquerda, textLegendaDireita, produto, tabela, FrmPedidoInserirProdutosPcom5.this, calcularSt, llytLegenda, cliente);
        preencherObservacoesProduto();
        preencherProdutosPositivados();
        preencherProdutosVendasPositivados();
        preencherProdutosCasado();
        preencherProdutosFotos();
        preencherCompartilharWhatsapp();
        preencherInformacoesDosGruposDeProduto();
        esconderObjetosNaoUtilizados();
        scroolUp();
    }

    /**
     * Derives every price limit from the price table, the client, the payment term and the policy
     * percentages, ending with the price used to prefill the field.
     */
    private void calcularPrecoProdutos() {

        precoCusto = FrmPedidoInserirProdutosPcom.calcularValorCusto(tabela.getPrecoCusto());
        precoOriginal = FrmPedidoInserirProdutosPcom.calcularValorOriginal(tabela.getPreco(colunaPreco));
        // The table price folds in client data and payment term encargos, with encargos and
        // reajuste applied only when the policy header enables them.
        precoTabela = FrmPedidoInserirProdutosPcom.calcularValorTabela(tabela.getPreco(colunaPreco),
                cliente, encargosPrazo, pComDescProMixCasadaCabBase.isAplicarEncargos(), pComDescProMixCasadaCabBase.isAplicarReajuste());


        PComDescProMixCasadaProd pComDescProMixCasadaProd;
        pComDescProMixCasadaProd = new PComDescProMixCasadaProd(banco);
        // The product's increase percentage in the policy sets precoMaximo, and the table's own
        // increase sets precoMaximoVenda.
        double percentualAcrescimo = pComDescProMixCasadaProd.getByProdutoMixCasadaAcrescimo
                (codPcomDesPromMixCasado, produto.getCodProduto());
        PComDescProMixCasadaPerc porcentualDescontoMaximo = new PComDescProMixCasadaPerc(banco);
        this.precoMaximo = FrmPedidoInserirProdutosPcom.calcularValorMaximo(
                percentualAcrescimo, precoTabela);
        this.precoMaximoVenda = FrmPedidoInserirProdutosPcom.calcularValorMaximo(
                tabela.getAcrescimo(), precoTabela);

        // The table ceiling is never allowed below the policy ceiling; for example 10.50 from the
        // table and 11.00 from the policy leave both at 11.00.
        if (this.precoMaximoVenda < this.precoMaximo)
            this.precoMaximoVenda = this.precoMaximo;

        // The variable percentualAcrescimo is reused here to hold a discount percentage: the
        // principal one when priSec is "0", the secondary one otherwise, including when priSec is
        // null.
        PcomDescProMixCasadaPercBase pComDescProMixCasadaPercBase = porcentualDescontoMaximo.getByProdutoPercentualDescontoMaximo(codPcomDesPromMixCasado);

        if (priSec != null && priSec.equals("0"))
            percentualAcrescimo = pComDescProMixCasadaPercBase.getPercentualDescontoPrincipal();
        else
            percentualAcrescimo = pComDescProMixCasadaPercBase.getPercentualDescontoSecundario();


        this.precoMinimo = FrmPedidoInserirProdutosPcom.calcularValorMinimo(
                null, precoTabela, precoOriginal, percentualAcrescimo, 5);
        // The table minimum uses the table discount with the same base prices as the policy
        // minimum above.
        this.precoMinimoVenda = FrmPedidoInserirProdutosPcom.calcularValorMinimo(null,
                precoTabela, precoOriginal, tabela.getDesconto(true), 5);

        /*
         * Se o preço mínimo do produto for maior que do que o calculado pela
         * tabela de preços então use o menor.
         */
        if (this.precoMinimoVenda > this.precoMinimo) {
            // For example a table minimum of 9.50 against a policy minimum of 9.00 leaves
            // precoMinimoVenda at 9.00.
            this.precoMinimoVenda = this.precoMinimo;
        }

        // This is the value written into the price field for new lines and after a table refresh.
        precoEncargosAtualizado = this.precoTabela;
    }

    /**
     * Binds every view of the layout, prefills the quantity and attaches the text watchers and the
     * price field click.
     */
    private void inicializarObjetos() {
        viewSeparador = findViewById(R.id.FrmPedidoInserirProdutosPCom5_viewSeparador);
        textPeriodoPromocao = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom5_textPeriodoPromocao);
        textCodigoProduto = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom5_textCodigoProduto);
        textDescricao = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom5_textDescricao);
        textSubDescricao = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom5_textSubDescricao);
        textTag1 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom5_textTag1);
        textTag2 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom5_textTag2);
        textTag3 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom5_textTag3);
        textTag4 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom5_textTag4);
        textTag5 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom5_textTag5);
        textEstoque = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom5_textEstoque);
        textEstoqueContabil = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom5_textEstoqueContabil);
        textEstoqueAbaixoDoMinimo = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom5_textEstoqueAbaixoDoMinimo);
        textDataHoraAtualizacaoEstoque = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom5_textDataHoraAtualizaoEstoque);
        textMultiplo = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom5_textMultiplo);
        textQtdMaxima = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom5_textQtdMaxima);
        textQtdMinima = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom5_textQtdMinimaVenda);
        textUnidadeMaster = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom5_textUnidadeMaster);
        textPeso = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom5_textPeso);
        textUnidadeVenda = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom5_textUnidadeVenda);
        textVolume = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom5_textVolume);
        textProdutoNoPedido = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom5_textProdutoNoPedido);
        textCodBarEan13 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom5_textCodProdutoEan13);
        textCodBarDun = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom5_textCodProdutoDun);
        textCodNcm = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom5_textCodProdutoNcm);
        textGrupoProduto1 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom5_textGrupo1);
        textGrupoProduto2 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom5_textGrupo2);
        textGrupoProduto3 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom5_textGrupo3);
        textLegendaGrupoProduto1 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom5_textLegendaGrupo1);
        textLegendaGrupoProduto2 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom5_textLegendaGrupo2);
        textLegendaGrupoProduto3 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom5_textLegendaGrupo3);
        textLegendaEsquerda = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom5_textLegendaEsquerda);
        textLegendaDireita = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom5_textLegendaDireita);
        editPreco = (EditText) findViewById(R.id.FrmPedidoInserirProdutosPCom5_editPreco);
        // TYPE_NULL keeps the system keyboard away so input comes only from the on-screen keypad,
        // which writes to the focused field.
        editPreco.setInputType(InputType.TYPE_NULL);
        editQuantidade = (EditText) findViewById(R.id.FrmPedidoInserirProdutosPCom5_editQuantidade);
        editQuantidade.setInputType(InputType.TYPE_NULL);
        editQuantidade.requestFocus();
        // The quantity watcher is attached before the prefill below, so setting that text already
        // runs the legend refresh and preencheDescontoAutomatico.
        editQuantidade.addTextChangedListener(editQuantidadeChanged);
        editQuantidade.requestFocus();
        editQuantidade.refreshDrawableState();
        llytDataHoraAtualizacaoProduto = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom5_LlytDataHoraAtualizacaoTabelaProduto); // DATA DA ÚLTIMA ATUALIZAÇÃO DO PRODUTO
        textDataHoraAtualizacaoProduto = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom5_textDataHoraAtualizacaoTabelaProduto);

        textCodCest  = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom5_textCodProdutoCest);
        textDataValidade  = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom5_textDataValidade);
        separatorDataValidade =  findViewById(R.id.FrmPedidoInserirProdutosPCom5_separatorDataValidade);
        llytDataValidade = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom5_llytDataValidade);

        // When editing, the existing quantity is formatted and every '.' removed, matching the
        // parsing in preencheDescontoAutomatico that drops '.' and reads ',' as the decimal point;
        // otherwise a catalog quantity is shown as formatted. Any exception leaves the field
        // empty.
        try {
            if (alterarQuantidade && qtdNoPedido != 0) {
                editQuantidade.setText(Formatter.nfQuantidade.format(qtdNoPedido).replace(".", ""));
            } else if (quantidadeCatalogo != 0) {
                editQuantidade.setText(Formatter.nfQuantidade.format(quantidadeCatalogo));
            }
        } catch (Exception e) {

        }


        llytSeparador = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom5_llytSeparador);
        llytProdutoComFotoContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom5_llytProdutoComFotoContainer);
        llytProdutoComFoto = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom5_llytFotosProduto);
        llytCompartilharWhatsappContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom5_llytCompartilharWhatsappContainer);
        llytCompartilharWhatsapp = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom5_llytCompartilharWhatsapp);
        llytQtdMaxima = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom5_llytQtdMaxima);

        llytVendasProdutoRegistro = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom5_llytVendasProdutoRegistro);
        llytVendasProdutoContainerRegistro = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom5_llytVendasProdutoContainerRegistro);

        llytVendasProdutoContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom5_llytVendasProdutoContainer);
        llytVendasProduto = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom5_llytVendasProduto);

        llytProdutoCasadoContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom5_llytProdutoCasadoContainer);
        llytProdutoCasado = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom5_llytProdutosParaVendaCasado);
        llytPositivadoMesContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom5_llytProdutoPositivadoMesContainer);
        llytProdutoNoPedidoContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom5_llytProdutoNoPedidoContainer);
        llytProdutoDestaqueContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom5_llytProdutoDestaqueContainer);
        llytEstoqueAbaixoMinimoContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom5_llytProdutoEstoqueAbaixoMinimoContainer);
        llytOqueVoceQuerFazer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom5_llytOqueVoceQuerFazer);
        llytGrupoProduto1 = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom5_llytGrupo1Container);
        llytGrupoProduto2 = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom5_llytGrupo2Container);
        llytGrupoProduto3 = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom5_llytGrupo3Container);
        llytLegenda = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom5_llytLegenda);
        btn0 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom5_btn0);
        btn1 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom5_btn1);
        btn2 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom5_btn2);
        btn3 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom5_btn3);
        btn4 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom5_btn4);
        btn5 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom5_btn5);
        btn6 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom5_btn6);
        btn7 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom5_btn7);
        btn8 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom5_btn8);
        btn9 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom5_btn9);
        btnDigito = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom5_btnDigito);
        btnc = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom5_btnLimpar);
        btnAtualizarEstoque = (ImageButton) findViewById(R.id.FrmPedidoInserirProdutosPCom5_btnAtualizarAgora);
        btnInserir = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom5_btnInserir);
        btnCancelar = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom5_btnCancelar);
        btnExcluir = (ImageButton) findViewById(R.id.FrmPedidoInserirProdutosPCom5_btnExCluir);
        // Deletion is offered only while editing an existing line.
        btnExcluir.setVisibility(alterarQuantidade ? View.VISIBLE : View.GONE);
        btnPrecos = (ImageButton) findViewById(R.id.FrmPedidoInserirProdutosPCom5_btnPrecos);
        btnInformacoes = (ImageButton) findViewById(R.id.FrmPedidoInserirProdutosPCom5_btnInformacoes);
        // Clicking the price field goes through onClick, which makes it focusable or not according
        // to the automatic discount flag.
        this.editPreco.setOnClickListener(this);
        this.editPreco.addTextChangedListener(editPrecoChanged);
    }

    /**
     * Registers this activity as listener for the keypad, the action buttons and the two sales
     * layouts; the observations layout is registered separately in preencherObservacoesProduto.
     */
    private void inicializarEventos() {
        btn0.setOnClickListener(this);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        btn7.setOnClickListener(this);
        btn8.setOnClickListener(this);
        btn9.setOnClickListener(this);
        btnDigito.setOnClickListener(this);
        btnc.setOnClickListener(this);
        btnInserir.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);
        btnExcluir.setOnClickListener(this);
        btnPrecos.setOnClickListener(this);
        btnInformacoes.setOnClickListener(this);
        btnAtualizarEstoque.setOnClickListener(this);
        llytVendasProduto.setOnClickListener(this);
        llytVendasProdutoRegistro.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child result of 1 sets this screen's own result to 1 with product, update flag,
        // policy, tipo and priSec, without finishing; other result codes leave the result
        // unchanged.
        if (resultCode == 1) {
            /* Voltar para tela anterior*/
            Intent intent = new Intent();
            intent.putExtra("CODPRODUTO", produto.getCodProduto());
            intent.putExtra("ATUALIZOU", atualizaouModuloOnline);
            intent.putExtra("POLITICA_COMERCIAL", 5);
            intent.putExtra("CODPCOM", codPcomDesPromMixCasado);
            intent.putExtra("TIPO_DESC", pComDescProMixCasadaCabBase.getTipo());
            intent.putExtra("PRI_SEC", priSec);
            setResult(1, intent);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void onClick(View view) {

        if (view.getId() == R.id.FrmPedidoInserirProdutosPCom5_btnExCluir)
            excluir();
        else if (view.getId() == R.id.FrmPedidoInserirProdutosPCom5_btnInserir)
            prepararItemPedido();
        else if (view.getId() == R.id.FrmPedidoInserirProdutosPCom5_btnCancelar)
            cancelar();
        else if (view.getId() == R.id.FrmPedidoInserirProdutosPCom5_btn0) {
            // Each digit key appends its digit to the focused field and moves the cursor to the
            // end; for example "12" plus 3 becomes "123" with the cursor at 3. With neither field
            // focused the key does nothing.
            if (editQuantidade.isFocused()) {
                String valor = editQuantidade.getText().toString();
                editQuantidade.setText(String.format("%s%d", valor, 0));
                editQuantidade.setSelection(valor.length() + 1);
            } else if (editPreco.isFocused()) {
                String valor = editPreco.getText().toString();
                editPreco.setText(String.format("%s%d", valor, 0));
                editPreco.setSelection(valor.length() + 1);
            }
        } else if (view.getId() == R.id.FrmPedidoInserirProdutosPCom5_btn1) {
            if (editQuantidade.isFocused()) {
                String valor = editQuantidade.getText().toString();
                editQuantidade.setText(String.format("%s%d", valor, 1));
                editQuantidade.setSelection(valor.length() + 1);
            } else if (editPreco.isFocused()) {
                String valor = editPreco.getText().toString();
                editPreco.setText(String.format("%s%d", valor, 1));
                editPreco.setSelection(valor.length() + 1);
            }
        } else if (view.getId() == R.id.FrmPedidoInserirProdutosPCom5_btn2) {
            if (editQuantidade.isFocused()) {
                String valor = editQuantidade.getText().toString();
                editQuantidade.setText(String.format("%s%d", valor, 2));
                editQuantidade.setSelection(valor.length() + 1);
            } else if (editPreco.isFocused()) {
                String valor = editPreco.getText().toString();
                editPreco.setText(String.format("%s%d", valor, 2));
                editPreco.setSelection(valor.length() + 1);
            }
        } else if (view.getId() == R.id.FrmPedidoInserirProdutosPCom5_btn3) {
            if (editQuantidade.isFocused()) {
                String valor = editQuantidade.getText().toString();
                editQuantidade.setText(String.format("%s%d", valor, 3));
                editQuantidade.setSelection(valor.length() + 1);
            } else if (editPreco.isFocused()) {
                String valor = editPreco.getText().toString();
                editPreco.setText(String.format("%s%d", valor, 3));
                editPreco.setSelection(valor.length() + 1);
            }
        } else if (view.getId() == R.id.FrmPedidoInserirProdutosPCom5_btn4) {
            if (editQuantidade.isFocused()) {
                String valor = editQuantidade.getText().toString();
                editQuantidade.setText(String.format("%s%d", valor, 4));
                editQuantidade.setSelection(valor.length() + 1);
            } else if (editPreco.isFocused()) {
                String valor = editPreco.getText().toString();
                editPreco.setText(String.format("%s%d", valor, 4));
                editPreco.setSelection(valor.length() + 1);
            }
        } else if (view.getId() == R.id.FrmPedidoInserirProdutosPCom5_btn5) {
            if (editQuantidade.isFocused()) {
                String valor = editQuantidade.getText().toString();
                editQuantidade.setText(String.format("%s%d", valor, 5));
                editQuantidade.setSelection(valor.length() + 1);
            } else if (editPreco.isFocused()) {
                String valor = editPreco.getText().toString();
                editPreco.setText(String.format("%s%d", valor, 5));
                editPreco.setSelection(valor.length() + 1);
            }
        } else if (view.getId() == R.id.FrmPedidoInserirProdutosPCom5_btn6) {
            if (editQuantidade.isFocused()) {
                String valor = editQuantidade.getText().toString();
                editQuantidade.setText(String.format("%s%d", valor, 6));
                editQuantidade.setSelection(valor.length() + 1);
            } else if (editPreco.isFocused()) {
                String valor = editPreco.getText().toString();
                editPreco.setText(String.format("%s%d", valor, 6));
                editPreco.setSelection(valor.length() + 1);
            }
        } else if (view.getId() == R.id.FrmPedidoInserirProdutosPCom5_btn7) {
            if (editQuantidade.isFocused()) {
                String valor = editQuantidade.getText().toString();
                editQuantidade.setText(String.format("%s%d", valor, 7));
                editQuantidade.setSelection(valor.length() + 1);
            } else if (editPreco.isFocused()) {
                String valor = editPreco.getText().toString();
                editPreco.setText(String.format("%s%d", valor, 7));
                editPreco.setSelection(valor.length() + 1);
            }
        } else if (view.getId() == R.id.FrmPedidoInserirProdutosPCom5_btn8) {
            if (editQuantidade.isFocused()) {
                String valor = editQuantidade.getText().toString();
                editQuantidade.setText(String.format("%s%d", valor, 8));
                editQuantidade.setSelection(valor.length() + 1);
            } else if (editPreco.isFocused()) {
                String valor = editPreco.getText().toString();
                editPreco.setText(String.format("%s%d", valor, 8));
                editPreco.setSelection(valor.length() + 1);
            }
        } else if (view.getId() == R.id.FrmPedidoInserirProdutosPCom5_btn9) {
            if (editQuantidade.isFocused()) {
                String valor = editQuantidade.getText().toString();
                editQuantidade.setText(String.format("%s%d", valor, 9));
                editQuantidade.setSelection(valor.length() + 1);
            } else if (editPreco.isFocused()) {
                String valor = editPreco.getText().toString();
                editPreco.setText(String.format("%s%d", valor, 9));
                editPreco.setSelection(valor.length() + 1);
            }


        } else if (view.getId() == R.id.FrmPedidoInserirProdutosPCom5_llytVendasProdutoRegistro) {
            // This dialog exists only when sales rows were found, since the container is hidden
            // otherwise.
            aProdutosPositivadosRegistroVenda.show();
        } else if (view.getId() == R.id.FrmPedidoInserirProdutosPCom5_btnDigito) {
            // A decimal comma is added only once per field; "12" becomes "12," while "12,5" stays
            // unchanged.
            if (editQuantidade.isFocused()) {
                String valor = editQuantidade.getText().toString();
                if (!valor.contains(",")) {
                    editQuantidade.setText(String.format("%s,", valor));
                    editQuantidade.setSelection(valor.length() + 1);
                }
            } else if (editPreco.isFocused()) {
                String valor = editPreco.getText().toString();
                if (!valor.contains(",")) {
                    editPreco.setText(String.format("%s,", valor));
                    editPreco.setSelection(valor.length() + 1);
                }
            }
        } else if (view.getId() == R.id.FrmPedidoInserirProdutosPCom5_btnLimpar) {
            // Clearing affects only the focused field.
            if (editQuantidade.isFocused()) {
                editQuantidade.setText("");
            } else if (editPreco.isFocused()) {
                editPreco.setText("");
            }
        } else if (view.getId() == R.id.FrmPedidoInserirProdutosPCom5_btnInformacoes) {
            // Builds the information popup with the current fields and limits, showing it anchored
            // to the information button.
            FrmPedidoInserirProdutosPcom.preencherTooltipInformacoes(
                    this.editPreco,
                    this.editQuantidade,
                    this.produto,
                    this.numeroPedido,
                    this.pedidoItem,
                    this,
                    this.tabela,
                    this.calcularSt,
                    null,
                    this.precoTabela,
                    this.precoMaximo,
                    this.precoMinimo,
                    this.precoCusto,
                    0,
                    false,
                    true,
                    5,
                    null,
                    this.cliente,
                    tabela.getDataHoraAtualizacao())
                    .show(this.btnInformacoes);
        } else if (view.getId() == R.id.FrmPedidoInserirProdutosPCom5_btnPrecos) {
            // The price band dialog is rebuilt on every click, so it reflects the current table
            // price.
            criarListaPrecos(this, this.produto, this.tabela, this.banco, this.codPcomDesPromMixCasado,
                    this.priSec, this.pComDescProMixCasadaCabBase, this.precoTabela,
                    this.colunaPreco, this.encargosPrazo, this.cliente).show();
        } else if(view.getId() == R.id.FrmPedidoInserirProdutosPCom5_editPreco) {

            // With automatic discount the price field cannot take focus, so the keypad keeps
            // writing to quantity; otherwise the field takes focus and receives the digits.
            // Validations also call this through onClickConfirmar.
            if (this.pComDescProMixCasadaCabBase.isDescontoAutomatico()) {
                this.editPreco.setFocusable(false);
                this.editPreco.setFocusableInTouchMode(false);
            } else {
                this.editPreco.setFocusable(true);
                this.editPreco.setFocusableInTouchMode(true);
                this.editPreco.requestFocus();
            }
        } else if (view.getId() == R.id.FrmPedidoInserirProdutosPCom5_llytObservacoesProduto) {
            aObservacoes.show();
        } else if (view.getId() == R.id.FrmPedidoInserirProdutosPCom5_llytVendasProduto) {
            aProdutosPositivados.show();
        } else if (view.getId() == R.id.FrmPedidoInserirProdutosPCom5_btnAtualizarAgora) { // ATUALIZAÇÃO EM RETAGUARDA ONLINE
            // The refresh is throttled per key; for example 2500 ms remaining shows ceil(2.5) = 3
            // seconds and stops.
            long milliseconds = BloqueioConexaoTimer.getTempoRestante(this, "bloqueio_atualizar_produto");
            if (milliseconds > 0) {

                Toast.makeText(this, "Aguarde mais " + (int) Math.ceil(milliseconds / 1000.0) + " segundos antes de atualizar novamente", Toast.LENGTH_SHORT).show();
                return;
            }

            // The request time is captured on the main thread before the background work starts.
            final String dataHoraRequisicao = Formatter.sdfDateTimeBR3.format(new Date());

            final ProgressDialog pDialog = ProgressBarCreator.getProgressDialog(this);
            pDialog.setMessage("Conectando em:\n" + Utilitarios.getParametros().getHostModuloVendas() + "\n \n" + getString(R.string.aguarde));
            // Returning true consumes every key, Back included, so keys cannot dismiss the
            // progress dialog while the request runs.
            pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
                    return true;
                }
            });

            // Both handlers are created on the main thread, so what is posted to them runs there
            // and may touch views.
            final Handler handlerProduto = new Handler();

            final Handler handlerTabelaPreco = new Handler();

            // The online request runs off the main thread, and the results are applied afterwards
            // through runnables posted to handlerProduto.
            Thread t = new Thread() {
                public void run() {
                    ModuloOnLine.atualizarProduto(FrmPedidoInserirProdutosPcom5.this,
                            produto, banco, pDialog, handlerProduto, handlerTabelaPreco,
                            codFilial, 5, dataHoraRequisicao);


                    handlerProduto.post(new Runnable() {
                        public void run() {

                            // Starts the throttle window read at the top of this branch, with the
                            // length set in the parameters.
                            BloqueioConexaoTimer.bloquear(FrmPedidoInserirProdutosPcom5.this,
                                    "bloqueio_atualizar_produto",
                                    Utilitarios.getParametros().getTempoTimerModuloOnline());

                            FrmPedidoInserirProdutosPcom5.this.atualizaouModuloOnline = true;

                            // The shared helper reloads the product and its order quantities and
                            // refreshes the stock, volume and weight views; the returned values
                            // then replace this screen's fields.
                            FrmPedidoInserirProdutosPcom.RetornoAtualizarProduto retornoAtualizarProduto =
                                    FrmPedidoInserirProdutosPcom.atualizarProduto(FrmPedidoInserirProdutosPcom5.this.produto,
                                            FrmPedidoInserirProdutosPcom5.this.banco,
                                            FrmPedidoInserirProdutosPcom5.this.codFilial,
                                            FrmPedidoInserirProdutosPcom5.this.numeroPedido,
                                            FrmPedidoInserirProdutosPcom5.this.nomeTabela,
                                            FrmPedidoInserirProdutosPcom5.this.qualEstoque,
                                            FrmPedidoInserirProdutosPcom5.this.controlaEstoqueProdutos,
                                            FrmPedidoInserirProdutosPcom5.this.textEstoque,
                                            FrmPedidoInserirProdutosPcom5.this.textEstoqueContabil,
                                            FrmPedidoInserirProdutosPcom5.this.textVolume,
                                            FrmPedidoInserirProdutosPcom5.this.textPeso);

                            FrmPedidoInserirProdutosPcom5.this.produto = retornoAtualizarProduto.getProduto();
                            FrmPedidoInserirProdutosPcom5.this.qtdNoPedido = retornoAtualizarProduto.getQtdNoPedido();
                            FrmPedidoInserirProdutosPcom5.this.qtdNoTroca = retornoAtualizarProduto.getQtdNoTroca();
                            FrmPedidoInserirProdutosPcom5.this.qtdNoBonif = retornoAtualizarProduto.getQtdNoBonif();

                            // DATA E HORA DE ATUALIZAÇÃO DO ESTOQUE
                            FrmPedidoInserirProdutosPcom5.this.textDataHoraAtualizacaoEstoque.setText(
                                    Formatter.sdfDateTimeBR.format(FrmPedidoInserirProdutosPcom5.this.produto.getDataHoraAtualizacao()));

                            // DATA E HORA DE ATUALIZAÇÂO DA TABELA DE PRODUTOS
                            FrmPedidoInserirProdutosPcom5.this.textDataHoraAtualizacaoProduto
                                    .setText(Produtos.getDataHoraAtualizacaoBR(FrmPedidoInserirProdutosPcom5.this.banco, FrmPedidoInserirProdutosPcom5.this.produto.getCodProduto()));
                        }
                    });

                    // Re-reads the price table, recomputes every limit and rewrites the price
                    // field; if writing the times throws, the stock time reads as unavailable.
                    handlerProduto.post(new Runnable() {
                        public void run() {

                            atualizaouModuloOnline = true;
                            atualizarTabela(tabela);
                            try {
                                // DATA E HORA DE ATUALIZAÇÃO DO ESTOQUE
                                textDataHoraAtualizacaoEstoque.setText(ptSDF.format(
                                        produto.getDataHoraAtualizacao()));
                                // DATA E HORA DE ATUALIZAÇÂO DA TABELA DE PRODUTOS
                                textDataHoraAtualizacaoProduto.setText(
                                        Produtos.getDataHoraAtualizacaoBR(banco, produto.getCodProduto())
                                );
                            } catch (Exception e) {
                                textDataHoraAtualizacaoEstoque.setText(R.string.indisponivel);
                            }
                        }
                    });

                }
            };
            t.start();
        }
    }

    /**
     * Reports result 10 with product, update flag, policy and code, without tipo or priSec, and
     * closes the screen.
     */
    private void cancelar() {
        /* Voltar para tela anterior*/
        Intent intent = new Intent();
        intent.putExtra("CODPRODUTO", produto.getCodProduto());
        intent.putExtra("ATUALIZOU", atualizaouModuloOnline);
        intent.putExtra("POLITICA_COMERCIAL", 5);
        intent.putExtra("CODPCOM", codPcomDesPromMixCasado);
        setResult(10, intent);
        finish();
    }

    /**
     * After confirmation, reports result 3 with product, policy, code, tipo and priSec and closes;
     * nothing is removed from the order by this screen.
     */
    private void excluir() {

        new AlertDialog.Builder(FrmPedidoInserirProdutosPcom5.this)
                .setTitle(R.string.tituloAlertConfirmacao)
                .setMessage(R.string.mensagemConfirmacaoExcluirProduto)
                .setNegativeButton("Cancelar", null)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface popup, int whichButton) {
                        Intent intent = new Intent();
                        intent.putExtra("CODPRODUTO", produto.getCodProduto());
                        intent.putExtra("POLITICA_COMERCIAL", 5);
                        intent.putExtra("CODPCOM", codPcomDesPromMixCasado);
                        intent.putExtra("TIPO_DESC", pComDescProMixCasadaCabBase.getTipo());
                        intent.putExtra("PRI_SEC", priSec);
                        setResult(3, intent);
                        finish();
                    }
                }).create().show();
    }

    private void carregarTamanhoTecladoVirtual() {
        // The mask keeps only the screen size bits; only large and larger screens get the padding
        // and font sizes from the parameters on the twelve keypad keys and the separator.
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {

            // Definir tamanho dos botões
            int tecladoNumericoPaddingLeft = Utilitarios.getParametros().getTecladoNumericoPaddingLeft();
            int tecladoNumericoPaddingTop = Utilitarios.getParametros().getTecladoNumericoPaddingTop();
            int tecladoNumericoPaddingRight = Utilitarios.getParametros().getTecladoNumericoPaddingRight();
            int tecladoNumericoPaddingBottom = Utilitarios.getParametros().getTecladoNumericoPaddingBottom();
            int tecladoNumericoFontSize = Utilitarios.getParametros().getTecladoNumericoFontSize();
            int separadorPaddingLeftRight = Utilitarios.getParametros().getSeparadorPaddingLeftRight();

            llytSeparador.setPadding(separadorPaddingLeftRight, 0, separadorPaddingLeftRight, 0);

            btn1.setTextSize(tecladoNumericoFontSize);
            btn1.setPadding(tecladoNumericoPaddingLeft, tecladoNumericoPaddingTop, tecladoNumericoPaddingRight, tecladoNumericoPaddingBottom);
            btn2.setTextSize(tecladoNumericoFontSize);
            btn2.setPadding(tecladoNumericoPaddingLeft, tecladoNumericoPaddingTop, tecladoNumericoPaddingRight, tecladoNumericoPaddingBottom);
            btn3.setTextSize(tecladoNumericoFontSize);
            btn3.setPadding(tecladoNumericoPaddingLeft, tecladoNumericoPaddingTop, tecladoNumericoPaddingRight, tecladoNumericoPaddingBottom);
            btn4.setTextSize(tecladoNumericoFontSize);
            btn4.setPadding(tecladoNumericoPaddingLeft, tecladoNumericoPaddingTop, tecladoNumericoPaddingRight, tecladoNumericoPaddingBottom);
            btn5.setTextSize(tecladoNumericoFontSize);
            btn5.setPadding(tecladoNumericoPaddingLeft, tecladoNumericoPaddingTop, tecladoNumericoPaddingRight, tecladoNumericoPaddingBottom);
            btn6.setTextSize(tecladoNumericoFontSize);
            btn6.setPadding(tecladoNumericoPaddingLeft, tecladoNumericoPaddingTop, tecladoNumericoPaddingRight, tecladoNumericoPaddingBottom);
            btn7.setTextSize(tecladoNumericoFontSize);
            btn7.setPadding(tecladoNumericoPaddingLeft, tecladoNumericoPaddingTop, tecladoNumericoPaddingRight, tecladoNumericoPaddingBottom);
            btn8.setTextSize(tecladoNumericoFontSize);
            btn8.setPadding(tecladoNumericoPaddingLeft, tecladoNumericoPaddingTop, tecladoNumericoPaddingRight, tecladoNumericoPaddingBottom);
            btn9.setTextSize(tecladoNumericoFontSize);
            btn9.setPadding(tecladoNumericoPaddingLeft, tecladoNumericoPaddingTop, tecladoNumericoPaddingRight, tecladoNumericoPaddingBottom);
            btn0.setTextSize(tecladoNumericoFontSize);
            btn0.setPadding(tecladoNumericoPaddingLeft, tecladoNumericoPaddingTop, tecladoNumericoPaddingRight, tecladoNumericoPaddingBottom);
            btnDigito.setTextSize(tecladoNumericoFontSize);
            btnDigito.setPadding(tecladoNumericoPaddingLeft, tecladoNumericoPaddingTop, tecladoNumericoPaddingRight, tecladoNumericoPaddingBottom);
            btnc.setTextSize(tecladoNumericoFontSize);
            btnc.setPadding(tecladoNumericoPaddingLeft, tecladoNumericoPaddingTop, tecladoNumericoPaddingRight, tecladoNumericoPaddingBottom);
        }
    }

    /**
     * Sets visibility from parameters and product data, then decides whether the action section
     * appears from what the preencher methods left visible.
     */
    private void esconderObjetosNaoUtilizados() {

        textEstoqueContabil.setVisibility(Utilitarios.getParametros().isUsarEstoqueContabil() ? View.VISIBLE : View.GONE);

        // The online refresh button appears when either online stock or online price table update
        // is enabled.
        btnAtualizarEstoque.setVisibility(Utilitarios.getParametros().isModuloOnLineAtualizarEstoque() || Utilitarios.getParametros().isModuloOnLineAtualizarTabelaPreco() ? View.VISIBLE : View.GONE);

        btnInformacoes.setVisibility(View.VISIBLE);

        // For example stock 3 with minimum 5 shows the below-minimum warning.
        llytEstoqueAbaixoMinimoContainer.setVisibility(produto.getEstoque() < produto.getEstoqueMinimo() ? View.VISIBLE : View.GONE);

        llytPositivadoMesContainer.setVisibility(positivadoMes ? View.VISIBLE : View.GONE);

        llytProdutoNoPedidoContainer.setVisibility(qtdNoPedido > 0 ? View.VISIBLE : View.GONE);

        // Only a destaque value of "1" shows the highlight container; getDestaque must not be
        // null.
        llytProdutoDestaqueContainer.setVisibility(produto.getDestaque().equals("1") ? View.VISIBLE : View.GONE);

        llytProdutoComFotoContainer.setVisibility(produtoTemFoto ? View.VISIBLE : View.GONE);

        llytCompartilharWhatsappContainer.setVisibility(produtoTemFoto ? View.VISIBLE : View.GONE);

        llytDataHoraAtualizacaoProduto.setVisibility(usaProdutoEstoque ? View.VISIBLE : View.GONE);

        // These containers were hidden earlier by the preencher methods when they had nothing to
        // show; the null checks cover a container whose field is not yet assigned.
        boolean isLlytVendasProdutoContainerVisible = llytVendasProdutoContainer != null && llytVendasProdutoContainer.getVisibility() == View.VISIBLE ? true : false;
        boolean isLlytObservacoesProdutoContainerVisible = llytObservacoesProdutoContainer != null && llytObservacoesProdutoContainer.getVisibility() == View.VISIBLE ? true : false;
        boolean isLlytVendasProdutoContainerRegistroVisible = llytVendasProdutoContainerRegistro != null && llytVendasProdutoContainerRegistro.getVisibility() == View.VISIBLE ? true : false;
        // The action section and its separator appear when any sales list or observation is
        // available or the product has a photo.
        boolean mostrarOqueVoceQuerFazer = isLlytVendasProdutoContainerVisible || isLlytObservacoesProdutoContainerVisible || isLlytVendasProdutoContainerRegistroVisible || produtoTemFoto;

        llytOqueVoceQuerFazer.setVisibility(mostrarOqueVoceQuerFazer ? View.VISIBLE : View.GONE);

        viewSeparador.setVisibility(mostrarOqueVoceQuerFazer ? View.VISIBLE : View.GONE);

        // A maximum order quantity of 0 means no limit, so its row is hidden.
        llytQtdMaxima.setVisibility(produto.getQtdMaximaPedido() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back reports result 1 with product, update flag and policy before the normal back
        // handling closes the screen.
        Intent intent = new Intent();
        intent.putExtra("CODPRODUTO", produto.getCodProduto());
        intent.putExtra("ATUALIZOU", atualizaouModuloOnline);
        intent.putExtra("POLITICA_COMERCIAL", 5);
        setResult(1, intent);
        super.onBackPressed();
    }

    /**
     * Parses the quantity text as pt-BR, for example "1.234,5" becomes 1234.5, re-prices through
     * calcularPreco and, with automatic discount, writes the price with '.' removed.
     */
    private void preencheDescontoAutomatico() {
        try {

            precoVenda = calcularPreco(Double.parseDouble(editQuantidade.getText().toString().replace(".", "").replace(",", ".")));

            if (pComDescProMixCasadaCabBase.isDescontoAutomatico()) {

                this.editPreco.setText(Formatter.nfPreco.format(precoVenda).replace(".", ""));
            }

        } catch (Exception e) {
            // Quantity text that does not parse, with the comma read as the decimal point, an
            // empty field included, is priced as quantity 0.
            precoVenda = calcularPreco(0);

            if (pComDescProMixCasadaCabBase.isDescontoAutomatico()) {


                this.editPreco.setText(Formatter.nfPreco.format(precoVenda).replace(".", ""));
            }
        }
    }

    /**
     * Prices one unit under the policy: it sums what the order already holds for the policy
     * (principal total, secondary total and secondary count or quantity), adds the typed quantity
     * to this product's side, picks the discount band by the principal total and applies the
     * side's discount to the table price.
     */
    private double calcularPreco(double qtdDigitada) {


        double totalQtd1;
        double qtd1;
        double totalQtdCompara;
        double descontoMixCasada = 0;


        // When editing, this product's code goes only to the queries for its own side, the
        // principal total for "0" and the secondary total and quantity otherwise; new lines pass
        // null to all three.
        if (alterarQuantidade) {
            if (priSec.equals("0")) {
                totalQtd1 = new PedidosItens(banco, nomeTabela).
                        getTotalByPedidoByPCom5ByPriSec(numeroPedido, "0",
                                pComDescProMixCasadaCabBase.getCodDescProMixCasado(),
                                produto.getCodProduto(),
                                pComDescProMixCasadaCabBase.getTipo());
                totalQtdCompara = new PedidosItens(banco, nomeTabela).
                        getTotalByPedidoByPCom5ByPriSec(numeroPedido, "1",
                                pComDescProMixCasadaCabBase.getCodDescProMixCasado(),
                                null,
                                pComDescProMixCasadaCabBase.getTipo());
                qtd1 = new PedidosItens(banco, nomeTabela).getQtdByPedidoByPCom5ByPriSec(numeroPedido,
                        "1", pComDescProMixCasadaCabBase.getCodDescProMixCasado(), null,
                        pComDescProMixCasadaCabBase.getTipo());
            } else {
                totalQtd1 = new PedidosItens(banco, nomeTabela).
                        getTotalByPedidoByPCom5ByPriSec(numeroPedido, "0",
                                pComDescProMixCasadaCabBase.getCodDescProMixCasado(), null,
                                pComDescProMixCasadaCabBase.getTipo());
                totalQtdCompara = new PedidosItens(banco, nomeTabela).
                        getTotalByPedidoByPCom5ByPriSec(numeroPedido, "1",
                                pComDescProMixCasadaCabBase.getCodDescProMixCasado(),
                                produto.getCodProduto(),
                                pComDescProMixCasadaCabBase.getTipo());
                qtd1 = new PedidosItens(banco, nomeTabela).getQtdByPedidoByPCom5ByPriSec(numeroPedido,
                        "1", pComDescProMixCasadaCabBase.getCodDescProMixCasado(), produto.getCodProduto(),
                        pComDescProMixCasadaCabBase.getTipo());

            }
        } else {
            totalQtd1 = new PedidosItens(banco, nomeTabela).
                    getTotalByPedidoByPCom5ByPriSec(numeroPedido, "0",
                            pComDescProMixCasadaCabBase.getCodDescProMixCasado(), null,
                            pComDescProMixCasadaCabBase.getTipo());
            totalQtdCompara = new PedidosItens(banco, nomeTabela).
                    getTotalByPedidoByPCom5ByPriSec(numeroPedido, "1",
                            pComDescProMixCasadaCabBase.getCodDescProMixCasado(), null,
                            pComDescProMixCasadaCabBase.getTipo());
            qtd1 = new PedidosItens(banco, nomeTabela).getQtdByPedidoByPCom5ByPriSec(numeroPedido,
                    "1", pComDescProMixCasadaCabBase.getCodDescProMixCasado(), null,
                    pComDescProMixCasadaCabBase.getTipo());
        }

        // CÁLCULO DOS VALORES TOTAIS DE ACORDO COM O TIPO E AS QUANTIDADE DIGITADAS
        if (priSec.equals("0")) {
            if (pComDescProMixCasadaCabBase.getTipo().equals("0")) {
                if (Utilitarios.getParametros().isTotalizaPelaQtdVolume()) {
                    totalQtd1 = totalQtd1 + (qtdDigitada * precoTabela) * produto.getQtdVolume();
                } else {
                    totalQtd1 = totalQtd1 + (qtdDigitada * precoTabela);
                }
            } else {
                if (Utilitarios.getParametros().isTotalizaPelaQtdVolume()) {
                    totalQtd1 = totalQtd1 + (qtdDigitada * produto.getQtdVolume());
                } else {
                    totalQtd1 = totalQtd1 + (qtdDigitada);
                }
            }
        } else {
            // On the secondary side, tipo "0" counts this product as one more line and adds its
            // value to the secondary total, while tipo "1" adds its quantity to qtd1; other tipos
            // add nothing.
            if (pComDescProMixCasadaCabBase.getTipo().equals("0")) {
                qtd1 += 1;
                if (Utilitarios.getParametros().isTotalizaPelaQtdVolume()) {
                    totalQtdCompara = totalQtdCompara + (qtdDigitada * precoTabela) * produto.getQtdVolume();
                } else {
                    totalQtdCompara = totalQtdCompara + (qtdDigitada * precoTabela);
                }
            } else if (pComDescProMixCasadaCabBase.getTipo().equals("1")) {
                if (Utilitarios.getParametros().isTotalizaPelaQtdVolume()) {
                    qtd1 = qtd1 + (qtdDigitada * produto.getQtdVolume());
                } else {
                    qtd1 = qtd1 + (qtdDigitada);
                }
            }
        }

        // MIX CASADA
        // FAIXAS DE DESCONTO MIX CASADA
        PComDescProMixCasadaPerc pComDescProMixCasadaPerc = new PComDescProMixCasadaPerc(banco);
        // The discount band is selected by the principal total including this line, so typing more
        // on the principal side can move to another band.
        PcomDescProMixCasadaPercBase pComDescProMixCasadaPercBase = pComDescProMixCasadaPerc.getByProdutoPercentualDesconto(this.pComDescProMixCasadaCabBase.getCodDescProMixCasado(), totalQtd1);

        double percentualTotalDiferencaPrincipal = pComDescProMixCasadaPercBase.getPercentualVendaSecundario(); // Percentual de venda dos produtos casados secundários
        // The secondary side must reach the band's percentage of the principal total; for example
        // principal 1000 at 20% requires 200, and a secondary total of 250 leaves a difference of
        // 50, which qualifies.
        double valorTotalDiferencaPrincipal = totalQtdCompara - ((totalQtd1 * percentualTotalDiferencaPrincipal) / 100); // Valor correto da venda de acordo com a quantidades totais de itens do secundário
        boolean aplicarDesconto;

        // Tipo "0" needs at least the band's secondary count, while other tipos accept up to that
        // quantity; with a band value of 3 and qtd1 of 2, tipo "0" gets no discount and tipo "1"
        // does.
        if (pComDescProMixCasadaCabBase.getTipo().equals("0")) {
            if (qtd1 >= pComDescProMixCasadaPercBase.getQtdVendaSecundario()) {
                aplicarDesconto = true;
            } else
                aplicarDesconto = false;
        } else {
            if (qtd1 <= pComDescProMixCasadaPercBase.getQtdVendaSecundario()) {
                aplicarDesconto = true;
            } else
                aplicarDesconto = false;
        }

        // Tipo "0" also needs a non-zero band percentage and a non-negative difference, while tipo
        // "1" depends only on the quantity test.
        if (((valorTotalDiferencaPrincipal >= 0 && percentualTotalDiferencaPrincipal != 0)
                || pComDescProMixCasadaCabBase.getTipo().equals("1")) && aplicarDesconto) {
            if (priSec.equals("0")) {
                descontoMixCasada = pComDescProMixCasadaPercBase.getPercentualDescontoPrincipal();
            } else {
                descontoMixCasada = pComDescProMixCasadaPercBase.getPercentualDescontoSecundario();
            }
        } else {
            descontoMixCasada = 0;
        }

        // The unit price is the table price reduced by the percentage; for example 10.00 with 15%
        // gives 8.50 before rounding.
        descontoMixCasada = 1 - (descontoMixCasada / 100);
        descontoMixCasada = precoTabela * descontoMixCasada; // APLICAR O DESCONTO MIX CASADA  AO PREÇO UNITÁRIO
        return Calculos.round(descontoMixCasada, Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos()); // NÚMERO DE CASAS DECIMAIS DA TABELA DO PEDIDO
    }

    /**
     * Preencher informações dos produtos ao iniciar a tela.
     */
    private void preencherDadosProdutos() {
        // SE A FILIAL ESTÁ SETADA, USA A DATA HORA DE ATUALIZAÇÃO DOS ESTOQUES
        usaProdutoEstoque = Utilitarios.getParametros().isUsaFilialProduto() && codFilial != null;
        // ATUALIZAÇÃO DE ESTOQUE INDEPENDENTE DE USAR FILIAL
        try {
            textDataHoraAtualizacaoEstoque.setText(ptSDF.format(produto.getDataHoraAtualizacao()));
        } catch (Exception e) {
            textDataHoraAtualizacaoEstoque.setText("Indisponível");
        }

        // QUANDO A FILIAL ESTÁ SETADA, BUSCAMOS DA TABELA DA FILIAL A DATA E HORA DE ATUALIZAÇÃO
        if (usaProdutoEstoque) {
            try {
                // DATA E HORA DE ATUALIZAÇÂO DA TABELA DE PRODUTOS
                textDataHoraAtualizacaoProduto.setText(Produtos.getDataHoraAtualizacaoBR(banco, produto.getCodProduto()));
            } catch (Exception e) {
                // DATA INDISPONÍVEL
                textDataHoraAtualizacaoProduto.setText(R.string.indisponivel);
            }
        }

        textPeriodoPromocao.setText(periodoPromocao);
        textCodigoProduto.setText(produto.getCodProduto());
        textDescricao.setText(produto.getDescricao());

        // The sub-description is hidden when the parameter shows product groups in its place or
        // when it is empty; getSubdescricao must not be null.
        if (Utilitarios.getParametros().getSubDescricaoComoGrupoProduto() != 0 || produto.getSubdescricao().isEmpty()) {
            textSubDescricao.setVisibility(View.GONE);
        } else {
            textSubDescricao.setVisibility(View.VISIBLE);
            textSubDescricao.setText(produto.getSubdescricao());
        }

        // Tags come from splitting on "/", at most five are shown and empty pieces are hidden;
        // "A//C" shows A and C, and an empty tag string hides all five.
        TextView tags[] = {textTag1,textTag2,textTag3,textTag4,textTag5};
        String[] splitTags = produto.getTags().split("/");
        for(int i = 0 ; i < tags.length; i++){
            if(i < splitTags.length && !splitTags[i].isEmpty()){
                LayoutUtils.aplicarTagNaTextView(tags[i], splitTags[i], this, "");
            }else{
                tags[i].setVisibility(View.GONE);
            }
        }

        textEstoque.setText(Formatter.nfQuantidade.format(produto.getEstoque()));
        textEstoqueContabil.setText(
                String.format(
                        "(%s)",
                        Formatter.nfQuantidade.format(produto.getEstoqueContabil())
                )
        );
        textEstoqueAbaixoDoMinimo.setText(
                getResources().getString(
                        R.string.mensagemProdutoEstoqueAbaixoMinimo,
                        Formatter.nfQuantidade.format(produto.getEstoqueMinimo())
                )
        );

        textUnidadeVenda.setText(produto.getUndVenda());

        textUnidadeMaster.setText(produto.getUndMaster());

        textPeso.setText(Formatter.nfPeso.format(produto.getPesoBruto()));

        textVolume.setText(Formatter.nfQuantidade.format(produto.getQtdVolume()));

        textMultiplo.setText(Formatter.nfQuantidade.format(produto.getMultiplo()));

        textQtdMaxima.setText(Formatter.nfQuantidade.format(produto.getQtdMaximaPedido()));

        textQtdMinima.setText(Formatter.nfQuantidade.format(produto.getQtdMinimaVenda()));

        textCodBarEan13.setText(produto.getCodProdutoEAN13());

        textCodBarDun.setText(produto.getCodProdutoDUN());

        textCodNcm.setText(produto.getCodProdutoNCM());

        textCodCest.setText(produto.getCodProdutoCest());

        // The validity date is formatted without a guard, so it has to be present on the product.
        textDataValidade.setText(Formatter.sdfDateBR.format(produto.getDataValidade()));

        // With this parameter the stock values are replaced by a not-informed text, while the
        // stock checks still run.
        if (Utilitarios.getParametros().isConsideraEstoqueMasNaoExibe()) {
            textEstoque.setText(R.string.textEstoqueNaoinformado);
            textEstoqueContabil.setText(R.string.textEstoqueNaoinformado);
        }

        // Without automatic discount the field gets the existing line price when editing,
        // otherwise precoEncargosAtualizado; with automatic discount preencheDescontoAutomatico
        // below writes the computed price instead.
        if (!this.pComDescProMixCasadaCabBase.isDescontoAutomatico()) {
            if (alterarQuantidade) {
                editPreco.setText(Formatter.nfPreco.format(
                        Calculos.round(pedidoItem.getPrecoVenda(), Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos())).replace(".", ""));
            } else {
                editPreco.setText(Formatter.nfPreco.format(
                        Calculos.round(precoEncargosAtualizado, Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos())).replace(".", ""));
            }
        }

        preencheDescontoAutomatico();

        textProdutoNoPedido.setText(getResources().getString(R.string.mensagemInformacaoItemNoPedido,
                Formatter.nfQuantidade.format(qtdNoPedido)));


    }

    /**
     * Loads the product's observations; the first row goes to the inline text and all rows, joined
     * by blank lines, to a dialog, so rows "A" and "B" give "A", a blank line and "B".
     */
    private void preencherObservacoesProduto() {
        Cursor cObservacoes = new ProdutosObservacoes(banco)
                .getAllByProduto(produto.getCodProduto());

        LinearLayout llytObservacoes = (LinearLayout) findViewById(
                R.id.FrmPedidoInserirProdutosPCom5_llytObservacoesProduto
        );

        llytObservacoesProdutoContainer = (LinearLayout) findViewById(
                R.id.FrmPedidoInserirProdutosPCom5_llytObservacoesProdutoContainer
        );

        TextView textObservacoes = (TextView) findViewById(
                R.id.FrmPedidoInserirProdutosPCom5_textObservacoes
        );

        // With no rows the container is hidden and the layout gets no click listener.
        if (cObservacoes.getCount() > 0) {
            StringBuilder observacoes = new StringBuilder();
            boolean next = cObservacoes.moveToFirst();
            textObservacoes.setText(
                    cObservacoes.getString(
                            cObservacoes.getColumnIndexOrThrow("OBSERVACOES")
                    )
            );
            while (next) {
                observacoes.append(
                        cObservacoes.getString(
                                cObservacoes.getColumnIndexOrThrow("OBSERVACOES")
                        )
                );
                next = cObservacoes.moveToNext();
                if (next) {
                    observacoes.append("\n\n");
                }
            }
            aObservacoes = new AlertDialog.Builder(FrmPedidoInserirProdutosPcom5.this)
                    .setMessage(observacoes.toString())
                    .setTitle(R.string.tituloAlertObservacoesProduto)
                    .setPositiveButton("Ok", null)
                    .create();
            llytObservacoes.setOnClickListener(this);
            return;
        }
        llytObservacoesProdutoContainer.setVisibility(View.GONE);
    }

    private void preencherProdutosCasado() {

        // Paired products are listed only when the parameter allows it and the client is flagged;
        // otherwise the container keeps its layout visibility.
        if (Utilitarios.getParametros().isUsaProdutoCasado() &&
                cliente.getAplicarProdutoCasado()) {

            List<String> produtosCasados = ProdutoCasado.getProdutosCasados(
                    banco,
                    produto.getCodProduto(),
                    tabela.getCodTabelaPreco(),
                    String.valueOf(colunaPreco),
                    qualEstoque);

            llytProdutoCasadoContainer.setVisibility(produtosCasados.size() > 0 ?
                    View.VISIBLE : View.GONE);

            // Each paired product string becomes a single small line cut with an ellipsis at the
            // end.
            for (String produtoCasado : produtosCasados) {
                TextView textView = new TextView(this);
                textView.setText(produtoCasado);
                textView.setTextAppearance(this, android.R.style.TextAppearance_Small);
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                llytProdutoCasado.addView(textView);
            }
        }
    }

    private void preencherProdutosFotos() {
        // Opens the photo viewer for this product code; the container visibility is set in
        // esconderObjetosNaoUtilizados.
        llytProdutoComFoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                params.putString("CODPRODUTO", produto.getCodProduto());
                Intent intent = new Intent(FrmPedidoInserirProdutosPcom5.this,
                        FrmVisualizarFotoProduto.class);
                intent.putExtras(params);
                startActivity(intent);
            }
        });
    }

    /**
     * Chooses which price to share: the typed one or the table price.
     */
    private void preencherCompartilharWhatsapp() {
        llytCompartilharWhatsapp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                double precoDigitado = 0;

                try {
                    // Only ',' is turned into '.', so "12,50" reads as 12.5; text that fails to
                    // parse leaves 0.
                    precoDigitado = Double.parseDouble(editPreco.getText().toString().replace(",", "."));
                } catch (Exception e) {

                }

                // A positive typed price that differs from the table price lets the user pick;
                // otherwise the table price is shared directly. The option labels print the raw
                // double values.
                if (precoDigitado != precoTabela && precoDigitado > 0) {
                    // Solicitar precoCompartilhar
                    AlertDialog.Builder builder = new AlertDialog.Builder(FrmPedidoInserirProdutosPcom5.this);
                    builder.setTitle("Escolha o preço para compartilhar");

                    final double precoVendaCompartilhar = precoDigitado;
                    String[] opcoes = {
                            "Preço de venda (R$ " + precoDigitado + ")",
                            "Preço de tabela (R$ " + precoTabela + ")"
                    };

                    builder.setItems(opcoes, (dialog, which) -> {
                        if (which == 0) {
                            // Preço de venda
                            compartilharWhatsapp(precoVendaCompartilhar);
                        } else {
                            //Preço Tabela
                            compartilharWhatsapp(precoTabela);
                        }
                    });

                    builder.setNegativeButton("Cancelar", null);
                    builder.show();
                } else {
                    compartilharWhatsapp(precoTabela);
                }
            }
        });
    }


    /**
     * Builds the share message from the template and sends the first product photo; the share
     * entry is visible only when the product has a photo, which this method relies on.
     */
    private void compartilharWhatsapp(double precoCompartilhar) {

        String[] arquivosFoto = ArquivoFoto.getProdutosComFotoSrc(
                banco,
                produto.getCodProduto()
        ).toArray(new String[0]);

        // Utilizar a mensagem parametrizada
        String msgPadrao = Utilitarios.getParametros().getmsgPadraoCompartilharProdutoWhatsapp();
        String msgProduto = Formatter.removerEspacoEmBrancoInicioeFim(produto.getDescricao());

        // Literal "\n" sequences become line breaks and the placeholders are replaced with
        // asterisk-wrapped values, so "%descricao por %preco" becomes "*Caneta* por *R$ 2.5*".
        msgPadrao = msgPadrao
                .replace("\\n", "\n")
                .replace("%descricao", "*" + msgProduto + "*")
                .replace("%preco", "*R$ " + precoCompartilhar + "*")
                .replace("%codigo", "*" + produto.getCodProduto() + "*");

        // With both WhatsApp apps installed, the send goes through enviarMultiplasIntents with the
        // business package listed first; with one installed only that package is used.
        if (CompartilhamentoUtils.isAppInstalled("com.whatsapp", getPackageManager()) &&
                CompartilhamentoUtils.isAppInstalled("com.whatsapp.w4b", getPackageManager())) {
            try {
                String[] pacotes = {"com.whatsapp.w4b", "com.whatsapp"};
                CompartilhamentoUtils.enviarMultiplasIntents(arquivosFoto[0], msgPadrao, this, pacotes);
            } catch (ActivityNotFoundException e) {
                new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.tituloAlertErroWhatsapp))
                        .setMessage(getString(R.string.mensagemErrorWhatsappEnviarMsg))
                        .setPositiveButton("Ok", null)
                        .create().show();
            }
        } else if (CompartilhamentoUtils.isAppInstalled("com.whatsapp", getPackageManager())) {
            try {
                CompartilhamentoUtils.enviarWhatsapp(arquivosFoto[0], msgPadrao, this, "com.whatsapp");
            } catch (ActivityNotFoundException e) {
                new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.tituloAlertErroWhatsapp))
                        .setMessage(getString(R.string.mensagemErrorWhatsappEnviarMsg))
                        .setPositiveButton("Ok", null)
                        .create().show();
            }
        } else if (CompartilhamentoUtils.isAppInstalled("com.whatsapp.w4b", getPackageManager())) {
            try {
                CompartilhamentoUtils.enviarWhatsapp(arquivosFoto[0], msgPadrao, this, "com.whatsapp.w4b");
            } catch (ActivityNotFoundException e) {
                new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.tituloAlertErroWhatsapp))
                        .setMessage(getString(R.string.mensagemErrorWhatsappEnviarMsg))
                        .setPositiveButton("Ok", null)
                        .create().show();
            }
        } else {
            // With neither app installed only the photo is offered to other apps, without the
            // message text.
            try {
                CompartilhamentoUtils.enviarOutrosApps(arquivosFoto[0], this);
            } catch (ActivityNotFoundException e) {
                new AlertDialog.Builder(FrmPedidoInserirProdutosPcom5.this)
                        .setTitle(getResources().getString(R.string.tituloAlertErroWhatsapp))
                        .setMessage(getString(R.string.mensagemErrorCompartilharImagem))
                        .setPositiveButton("Ok", null)
                        .create().show();
            }
        }
    }


    /**
     * Looks up this client's order items for the product; with rows they become a list dialog, and
     * without rows their container is hidden.
     */
    private void preencherProdutosPositivados() {
        Cursor cItensPedido = PedidosItens.getByClientesProdutos(numeroPedido,
                cliente.getCodCliente(), produto.getCodProduto(), banco);
        if (cItensPedido.getCount() > 0) {
            ListView list = new ListView(this);
            list.setAdapter(new ProdutosPositivadosClienteAdapter(this, cItensPedido));
            aProdutosPositivados = new AlertDialog.Builder(FrmPedidoInserirProdutosPcom5.this)
                    .setTitle(
                            this.getResources().getString(R.string.tituloAlertProdutosPositivos))
                    .setView(list).setPositiveButton("Ok", null)
                    .create();
        } else {
            llytVendasProdutoContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Same as preencherProdutosPositivados, but reads registered sales through VendaItem and shows
     * them with ProdutosVendaClienteAdapter.
     */
    private void preencherProdutosVendasPositivados() {
        Cursor cItensPedido = VendaItem.getByClientesProdutos(
                numeroPedido,
                cliente.getCodCliente(),
                produto.getCodProduto(),
                banco
        );
        if (cItensPedido.getCount() > 0) {
            ListView list = new ListView(this);
            list.setAdapter(
                    new ProdutosVendaClienteAdapter(
                            this,
                            cItensPedido
                    )
            );
            aProdutosPositivadosRegistroVenda = new AlertDialog.Builder(FrmPedidoInserirProdutosPcom5.this)
                    .setTitle(
                            this.getResources().getString(R.string.tituloAlertProdutosPositivos))
                    .setView(list).setPositiveButton("Ok", null)
                    .create();
        } else {
            llytVendasProdutoContainerRegistro.setVisibility(View.GONE);
        }
    }

    /**
     * Adapter that reads rows straight from the cursor by position; getItem and getItemId are not
     * used for anything meaningful.
     */
    class ProdutosVendaClienteAdapter extends BaseAdapter {

        Context context;
        Cursor cItens;

        ProdutosVendaClienteAdapter(Context context, Cursor cItens) {
            this.context = context;
            this.cItens = cItens;
        }

        public int getCount() {
            return cItens.getCount();
        }

        public Object getItem(int i) {
            return null;
        }

        public long getItemId(int i) {
            return 0;
        }

        /**
         * This ptSDF hides the activity's field of the same name and formats dates only; enSDF
         * parses the stored DATA value.
         */
        SimpleDateFormatThreadSafe ptSDF = new SimpleDateFormatThreadSafe("dd/MM/yyyy");
        SimpleDateFormatThreadSafe enSDF = new SimpleDateFormatThreadSafe("yyyy-MM-dd HH:mm");

        public View getView(int pos, View convertView, ViewGroup vg) {

            // The cursor is moved to the requested row before any column is read, and recycled row
            // views are reused.
            cItens.moveToPosition(pos);
            LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.frm_pedido_lista_positivacao_cliente, null);
            }
            TextView textPreco = (TextView) convertView.findViewById(R.id.FrmPedido_tbllPositivacaoCliente_Item_textPreco);
            TextView textQuantidade = (TextView) convertView.findViewById(R.id.FrmPedido_tbllPositivacaoCliente_Item_textQuantidade);
            TextView textDataHora = (TextView) convertView.findViewById(R.id.FrmPedido_tbllPositivacaoCliente_Item_textDataHora);

            String dataHora = cItens.getString(cItens.getColumnIndexOrThrow("DATA"));


            // A DATA value that does not parse with enSDF is shown as the current date.
            try {
                Date date = enSDF.parse(dataHora);
                dataHora = ptSDF.format(date);
            } catch (Exception e) {
                dataHora = ptSDF.format(new Date());
            }

            textDataHora.setText(dataHora);
            textQuantidade.setText(Formatter.nfQuantidade.format(cItens.getDouble(cItens
                    .getColumnIndexOrThrow("QUANTIDADE"))));
            textPreco.setText((Formatter.nfPreco.format(cItens.getDouble(cItens
                    .getColumnIndexOrThrow("PRECO")))));

            return convertView;
        }

    }

    /**
     * Runs the checks in order and stops at the first failure: controlled product document, system
     * validity, price and quantity, maximum quantity, price ceiling and floor, multiple and
     * minimum, stock, then credit limit. It then inserts the line and updates the policy
     * percentages.
     */
    public void prepararItemPedido() {
        // PRODUTOS CONTROLADOS
        if ("1".equals(produto.getControlado())) {
            ClienteProdutoControlado.Resultado resultado =
                    ClienteProdutoControlado.validarDocumento(
                            banco,
                            cliente.getCodCliente(),
                            produto.getCodProduto()
                    );

            switch (resultado.getStatus()) {
                case SEM_DOCUMENTO:
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.textTituloProdutoControlado)
                            .setMessage(R.string.mensagemErrorProdutoControladoSemDocumento)
                            .setPositiveButton("Ok", null)
                            .create()
                            .show();
                    return;
                case DOCUMENTO_VENCIDO:
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.textTituloDocumentoVencido)
                            .setMessage(
                                    getString(
                                            R.string.mensagemErrorProdutoControladoDocumentoVencido,
                                            resultado.getDataValidade())
                            )
                            .setPositiveButton("Ok", null)
                            .create()
                            .show();
                    return;
                case DATA_INVALIDA:
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.textTituloDocumentoInvalido)
                            .setMessage(R.string.mensagemErrorProdutoControladoDataInvalida)
                            .setPositiveButton("Ok", null)
                            .create()
                            .show();
                    return;
            }
        }

        if (!RotinasSegurancaUtils.verificarValidadeSistema(this, false)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.tituloAlertErrorDataValidadeExpiradaSistema)
                    .setMessage("Data de validade do sistema expirada. É necessário conexão para liberação!")
                    .setPositiveButton("Ok", null)
                    .create()
                    .show();
            return;
        }

        double precoVenda = FrmPedidoInserirProdutosPcom.ValidarPrecoVenda(editPreco, this, handler);

        quantidade = FrmPedidoInserirProdutosPcom.ValidarQuantidade(produto, editQuantidade, this, handler);

        int quantidadeVenda = 0;

        // A secondary product under tipo "1" may have a zero price, so quantidadeVenda lets it
        // past the price test; the table price must still be positive.
        if (priSec.equals("1") && pComDescProMixCasadaCabBase.getTipo().equals("1")) {
            quantidadeVenda = 1;
        }

        if ((precoVenda <= 0 && quantidadeVenda == 0) || tabela.getPreco(colunaPreco) <= 0) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.tituloAlertErrorProdutoIndisponivel)
                    .setPositiveButton("Ok", null)
                    .setMessage(
                            getResources().getString(
                                    R.string.mensagemAtencaoProdutoIndisponivelVenda
                            )
                    )
                    .create()
                    .show();
            return;
        }

        // VALIDAR QUANTIDADE
        if (quantidade <= 0) {
            return;
        }

        // VALIDAR PRODUTO ACIMA DA QUANTIDADE PERMITIDA
        if (produto.getQtdMaximaPedido() != 0 &&
                quantidade > produto.getQtdMaximaPedido()) {

            String mensagem = getResources().getString(
                    R.string.mensagemAtencaoProdutoQtdMaiorQueAPermitida,
                    Formatter.nfQuantidade.format(produto.getQtdMaximaPedido())
            );

            new AlertDialog.Builder(this)
                    .setTitle(R.string.tituloAlertErrorQuantidadeInvalida)
                    .setPositiveButton("Ok", null)
                    .setMessage(mensagem)
                    .create()
                    .show();

            return;
        }

        // Automatic discount checks against the policy limits, manual pricing against the table
        // limits.
        double valorMaximo = pComDescProMixCasadaCabBase.isDescontoAutomatico() ?
                precoMaximo : precoMaximoVenda;

        // Confirming a price warning calls onClick with the price field, which focuses it for
        // correction when manual pricing is active.
        DialogInterface.OnClickListener onClickConfirmar = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FrmPedidoInserirProdutosPcom5.this.onClick(editPreco);
            }
        };

        // VALIDAR PRECO PREÇO ACIMA PERMITIDO
        if (FrmPedidoInserirProdutosPcom.isPrecoAcimaPermitido(
                precoVenda,
                valorMaximo,
                this,
                onClickConfirmar)) {
            return;
        }

        double valorMinimo = pComDescProMixCasadaCabBase.isDescontoAutomatico() ?
                precoMinimo : precoMinimoVenda;

        // VALIDAR PREÇO ABAIXO PERMITIDO
        if (!FrmPedidoInserirProdutosPcom.validarPrecoAbaixoPermitido(
                precoVenda,
                precoTabela,
                valorMinimo,
                precoCusto,
                5,
                this,
                onClickConfirmar, editPreco)) {
            return;
        }

        // VALIDAR MÚLTIPLO QUANTIDADE VENDA
        if (!FrmPedidoInserirProdutosPcom.ValidarMultiploQtdMininaVenda(quantidade, produto, this, handler)) {
            return;
        }

        // VALIDAR VENDA DE ITENS QUE NÃO TEM ESTOQUE
        if (!FrmPedidoInserirProdutosPcom.ValidaAceitaVendaProdutoSemEstoque(qualEstoque, produto, this, handler,
                alterarQuantidade, null)) {
            return;
        }

        // The stock check receives the typed quantity plus exchanges and the total already on the
        // order.
        if (!FrmPedidoInserirProdutosPcom.ValidaControlaEstoqueProdutos(quantidade + qtdNoTroca,
                (qtdNoPedido + qtdNoTroca + qtdNoBonif), qualEstoque, produto, controlaEstoqueProdutos, this, handler,
                null)) {
            return;
        }

        // Item, ST and IPI totals are computed only to feed the credit limit check below.
        double totalReal = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(precoVenda, quantidade, produto.getQtdVolume(), parametrosComSuporteTesteUnitarios);

        double precoDeST = FrmPedidoInserirProdutosPcom.calcularSt(precoVenda, tabela, calcularSt, cliente, produto, parametrosComSuporteTesteUnitarios);

        double precoDeIPI = FrmPedidoInserirProdutosPcom.calcularIpi(precoVenda, tabela, parametrosComSuporteTesteUnitarios);

        double totalDeIPI = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(precoDeIPI, quantidade, produto.getQtdVolume(), parametrosComSuporteTesteUnitarios);

        double totalDeSt = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(precoDeST, quantidade, produto.getQtdVolume(), parametrosComSuporteTesteUnitarios);

        //valida limite do pedido do cliente
        if (!FrmPedidoInserirProdutosPcom.ValidaLimiteCredito(saldoCliente, totalPedioIpi, totalPedioSt, totalReal,
                totalDeIPI, totalDeSt, this, handler,
                this.alterarQuantidade, banco, produto.getCodProduto(), numeroPedido, nomeTabela, prazoPagBase)) {
            return;
        }
        // MIX CASADA
        // INSERÇÃO DE DADOS NA TABELA DA POLÍTICA COMERCIAL MIX CASADA
        // VARIÁVEIS
        String produtoPrincipal = "0";
        double totalQtd1;

        // PEGAR O VALOR TOTAL DOS PRODUTOS PRINCIPAIS
        if (alterarQuantidade) {
            totalQtd1 = new PedidosItens(banco, nomeTabela).
                    getTotalByPedidoByPCom5ByPriSec(numeroPedido, produtoPrincipal,
                            codPcomDesPromMixCasado, produto.getCodProduto(), pComDescProMixCasadaCabBase.getTipo());
        } else {
            totalQtd1 = new PedidosItens(banco, nomeTabela).
                    getTotalByPedidoByPCom5ByPriSec(numeroPedido, produtoPrincipal,
                            codPcomDesPromMixCasado, null, pComDescProMixCasadaCabBase.getTipo());
        }

        // A principal line adds its own value using the typed sale price, so 4 units at 5.00 add
        // 20, multiplied by the volume when totalling by volume.
        if (priSec.equals(produtoPrincipal)) {
            if (Utilitarios.getParametros().isTotalizaPelaQtdVolume()) {
                totalQtd1 = totalQtd1 + ((quantidade * precoVenda) * produto.getQtdVolume());
            } else {
                totalQtd1 = totalQtd1 + (quantidade * precoVenda);
            }
        }

        // FAIXAS DE DESCONTO MIX CASADA
        PComDescProMixCasadaPerc pComDescProMixCasadaPerc = new PComDescProMixCasadaPerc(banco);
        PcomDescProMixCasadaPercBase pComDescProMixCasadaPercBase =
                pComDescProMixCasadaPerc.getByProdutoPercentualDesconto(
                        codPcomDesPromMixCasado,
                        totalQtd1
                );

        // The product background colour takes the header's principal or secondary code according
        // to priSec.
        produto.setCorFundo(priSec.equals(produtoPrincipal) ?
                pComDescProMixCasadaCabBase.getCodPri() : pComDescProMixCasadaCabBase.getCodSec());


        // When the quantity exceeds stock and the warning parameter is on, the insert waits for
        // confirmation and uses copies of the price and band captured now.
        if (Utilitarios.getParametros().isAvisarQuantidadeNaoAtendida() &&
                FrmPedidoInserirProdutosPcom.validarProdutoSemEstoque(quantidade, produto, qualEstoque)) {
            final double precoUnitario = precoVenda;
            final PcomDescProMixCasadaPercBase percentuaisDesconto = pComDescProMixCasadaPercBase;

            DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        FrmPedidoInserirProdutosPcom.inserirItemPedido(
                                alterarQuantidade,
                                numeroPedido,
                                cliente,
                                null,
                                precoUnitario, // double preco
                                precoTabela, // double precoTabela,
                                precoOriginal, // double precoOriginal,
                                precoCusto, // double precoCusto,
                                0, // double percentualDescontoPCom2,
                                quantidade, // double quantidade,
                                0, // double estoqueOnline,
                                produto,
                                pedidoItem,
                                tabela,
                                FrmPedidoInserirProdutosPcom5.this,
                                true, // boolean avisarQuantidadeNaoAtendida,
                                5, // int politica_comercial,
                                priSec, // String priSec,
                                codPcomDesPromMixCasado, // String codPCom,
                                pComDescProMixCasadaCabBase.getTipo(), // String tipo,
                                priSec.equals(produtoPrincipal) ?
                                        percentuaisDesconto.getPercentualDescontoPrincipal() :
                                        percentuaisDesconto.getPercentualDescontoSecundario(), // double descontoPorPoliticaComercialMixCasada,
                                pComDescProMixCasadaCabBase.isAplicarEncargos(), // boolean aplicarEncargos,
                                true, // boolean atualizarEstoqueOnline,
                                pComDescProMixCasadaCabBase.isAplicarReajuste(), // boolean aplicarReajuste
                                handler,
                                0,
                                atualizaouModuloOnline,
                                acrescimoDesconto, prazoPagBase, null, 0, 0,
                                pComDescProMixCasadaCabBase.isDescontoAutomatico());
                        // After inserting, the stored mix percentages are updated; when editing,
                        // this product's code is passed as well.
                        if (alterarQuantidade) {
                            pedidoItem.atualizarPercentualDescontoPoliticComercialMixCasada(
                                    codPcomDesPromMixCasado,
                                    numeroPedido,
                                    produto.getCodProduto(),
                                    pComDescProMixCasadaCabBase.getTipo()
                            );
                        } else {
                            pedidoItem.atualizarPercentualDescontoPoliticComercialMixCasada(
                                    codPcomDesPromMixCasado,
                                    numeroPedido,
                                    null,
                                    pComDescProMixCasadaCabBase.getTipo()
                            );
                        }
                    } else {
                        editPreco.requestFocus();
                    }
                }
            };

            new AlertDialog.Builder(FrmPedidoInserirProdutosPcom5.this)
                    .setTitle(R.string.tituloAlertConfirmacao)
                    .setMessage(R.string.mensagemErrorQuantidadeAcimaEstoque)
                    .setPositiveButton("Ok", onClick)
                    .setNegativeButton("Cancelar", null)
                    .create().show();

            return;
        }

        // Normal path: the line is inserted with the sale price, the band percentage of this
        // product's side and the header flags.
        FrmPedidoInserirProdutosPcom.inserirItemPedido(
                alterarQuantidade,
                numeroPedido,
                cliente,
                null,
                precoVenda, // double preco
                precoTabela, // double precoTabela,
                precoOriginal, // double precoOriginal,
                precoCusto, // double precoCusto,
                0, // double percentualDescontoPCom2,
                quantidade, // double quantidade,
                0, // double estoqueOnline,
                produto,
                pedidoItem,
                tabela,
                FrmPedidoInserirProdutosPcom5.this,
                true, // boolean avisarQuantidadeNaoAtendida,
                5, // int politica_comercial,
                priSec, // String priSec,
                codPcomDesPromMixCasado, // String codPCom,
                pComDescProMixCasadaCabBase.getTipo(), // String tipo,
                priSec.equals(produtoPrincipal) ?
                        pComDescProMixCasadaPercBase.getPercentualDescontoPrincipal() :
                        pComDescProMixCasadaPercBase.getPercentualDescontoSecundario(), // double descontoPorPoliticaComercialMixCasada,
                pComDescProMixCasadaCabBase.isAplicarEncargos(), // boolean aplicarEncargos,
                true, // boolean atualizarEstoqueOnline,
                pComDescProMixCasadaCabBase.isAplicarReajuste(), // boolean aplicarReajuste
                handler,
                0,
                atualizaouModuloOnline,
                acrescimoDesconto, prazoPagBase, null, 0, 0,
                pComDescProMixCasadaCabBase.isDescontoAutomatico());
        // As in the confirmation path, the mix percentages are updated after the insert.
        if (alterarQuantidade) {
            pedidoItem.atualizarPercentualDescontoPoliticComercialMixCasada(
                    codPcomDesPromMixCasado,
                    numeroPedido,
                    produto.getCodProduto(),
                    pComDescProMixCasadaCabBase.getTipo()
            );
        } else {
            pedidoItem.atualizarPercentualDescontoPoliticComercialMixCasada(
                    codPcomDesPromMixCasado,
                    numeroPedido,
                    null,
                    pComDescProMixCasadaCabBase.getTipo()
            );
        }

    }

    /**
     * Scroool up no inicio do form
     */
    private void scroolUp() {
        // Posting defers the scroll until the layout is done, so the view opens at the top with
        // the quantity focused.
        final ScrollView sviewPCom5 =
                (ScrollView) this.findViewById(
                        R.id.FrmPedidoInserirProdutosPCom5_sviewPCom5
                );

        sviewPCom5.post(new Runnable() {
            public void run() {
                editQuantidade.requestFocus();
                sviewPCom5.fullScroll(View.FOCUS_UP);
            }
        });
    }

    /**
     * Reloads the table row for the same table and product, recomputes every limit and resets the
     * price field, replacing any typed price, before re-pricing.
     */
    private void atualizarTabela(TabelaPrecoBase tabelaNovo) {
        tabela = new TabelasPrecos(banco).getByTabelaProduto(
                tabela.getCodTabelaPreco(),
                tabelaNovo.getCodProduto(),
                calcularSt
        );

        calcularPrecoProdutos();

        this.editPreco.setText(Formatter.nfPreco.format(Calculos.round(precoEncargosAtualizado,
                Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos())).replace(".", ""));
        preencheDescontoAutomatico();
    }

    /**
     * Shows up to three product group names when the parameter that replaces the sub-description
     * is positive.
     */
    private void preencherInformacoesDosGruposDeProduto() {


        if (Utilitarios.getParametros().getSubDescricaoComoGrupoProduto() > 0) {
            String grupoProduto1;
            String grupoProduto2;
            String grupoProduto3;

            // Each group is looked up only when its code is non-empty; a group with no name leaves
            // its container as the layout defines.
            if (produto.getCodGrupoProduto() != null && produto.getCodGrupoProduto().length() > 0) {
                grupoProduto1 = GruposProdutos.getGrupoByCodigo1(banco, produto.getCodGrupoProduto());
            } else {
                grupoProduto1 = null;
            }

            if (produto.getCodGrupoProduto2() != null && produto.getCodGrupoProduto2().length() > 0) {
                grupoProduto2 = GruposProdutos.getGrupoByCodigo2(banco, produto.getCodGrupoProduto2());
            } else {
                grupoProduto2 = null;
            }

            if (produto.getCodGrupoProduto3() != null && produto.getCodGrupoProduto3().length() > 0) {
                grupoProduto3 = GruposProdutos.getGrupoByCodigo3(banco, produto.getCodGrupoProduto3());
            } else {
                grupoProduto3 = null;
            }

            if (grupoProduto1 != null && grupoProduto1.length() > 0) {
                llytGrupoProduto1.setVisibility(grupoProduto1.length() > 0 ? View.VISIBLE : View.GONE);
                textGrupoProduto1.setText(grupoProduto1);
                textLegendaGrupoProduto1.setText(Utilitarios.getParametros().getLegendaGruposProdutos1());
            }

            if (grupoProduto2 != null && grupoProduto2.length() > 0) {
                llytGrupoProduto2.setVisibility(grupoProduto2.length() > 0 ? View.VISIBLE : View.GONE);
                textGrupoProduto2.setText(grupoProduto2);
                textLegendaGrupoProduto2.setText(Utilitarios.getParametros().getLegendaGruposProdutos2());
            }

            if (grupoProduto3 != null && grupoProduto3.length() > 0) {
                llytGrupoProduto3.setVisibility(grupoProduto3.length() > 0 ? View.VISIBLE : View.GONE);
                textGrupoProduto3.setText(grupoProduto3);
                textLegendaGrupoProduto3.setText(Utilitarios.getParametros().getLegendaGruposProdutos3());
            }

        }
    }

    /**
     * Builds the policy band dialog for a product; it needs no activity state, so other screens
     * can call it with their own values.
     */
    public static AlertDialog criarListaPrecos(
            final Activity context,
            ProdutoBase produto,
            TabelaPrecoBase tabela,
            BancoDeDados banco,
            String codPcomDesPromMixCasado,
            String priSec,
            PComDescProMixCasadaCabBase pComDescProMixCasadaCabBase,
            double precoTabela,
            int colunaPreco,
            double encargosPrazo,
            ClienteBase cliente
    ) {
        View viewDialogPrecos = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.frm_pedido_alert_pcom5_percentuais_container, null);

        TableLayout llytPercentuais = (TableLayout) viewDialogPrecos.findViewById(
                R.id.FrmPedidoListaProdutos_alertPCom5_Container_llytPercentuais
        );

        TextView textDescricao = (TextView) viewDialogPrecos.findViewById(
                R.id.FrmPedidoListaProdutos_alertPCom5_Container_textDescricao
        );

        TextView textCodigoProduto = (TextView) viewDialogPrecos.findViewById(
                R.id.FrmPedidoListaProdutos_alertPCom5_Container_textCodigoProduto
        );

        TextView textPrecoCheio = (TextView) viewDialogPrecos.findViewById(
                R.id.FrmPedidoListaProdutos_alertPCom5_Container_textPrecoCheio
        );

        textCodigoProduto.setText(produto.getCodProduto());

        textDescricao.setText(produto.getDescricao());

        textPrecoCheio.setText(Formatter.nfPreco.format(precoTabela));

        PComDescProMixCasadaPerc pComDescProMixCasadaPerc =
                new PComDescProMixCasadaPerc(banco);

        Cursor cMixCasada = pComDescProMixCasadaPerc.getByProdutoMixCasada(
                codPcomDesPromMixCasado,
                tabela.getCodTabelaPreco(),
                produto.getCodProduto(),
                colunaPreco
        );

        // The header is loaded again from the database by code; its tipo selects the headings and
        // row layout, while the passed header sets the colours and the row text mode.
        PComDescProMixCasadaCabBase pComDescProMixCasadaCab = new PComDescProMixCasadaCab(banco)
                .getPComDescProMixCasadaCab(codPcomDesPromMixCasado);

        // Tipo "1" bands are quantity based, so the headings switch to sale and bonus quantities
        // and the discount and price columns are hidden.
        if (pComDescProMixCasadaCab.getTipo().equals("1")) {
            TextView textVlVenda = (TextView) viewDialogPrecos.findViewById(
                    R.id.FrmPedidoListaProdutos_alertPCom5_Container_textVlVenda
            );

            TextView textDescricaoTipo = (TextView) viewDialogPrecos.findViewById(
                    R.id.FrmPedidoListaProdutos_alertPCom5_Container_textDescricaoTipo
            );

            TextView textDesc = (TextView) viewDialogPrecos.findViewById(
                    R.id.FrmPedidoListaProdutos_alertPCom5_Container_textDesc
            );

            TextView textPreco = (TextView) viewDialogPrecos.findViewById(
                    R.id.FrmPedidoListaProdutos_alertPCom5_Container_textPreco
            );

            textVlVenda.setText("Qtd Venda");
            textDescricaoTipo.setText("Qtd Bonif.");
            textDescricaoTipo.setGravity(Gravity.LEFT);
            textDesc.setVisibility(View.GONE);
            textPreco.setVisibility(View.GONE);
        }

        // Each cursor row is one band, turned into one table row.
        while (cMixCasada.moveToNext()) {
            double percentualVendaSecundario = cMixCasada.getDouble(
                    cMixCasada.getColumnIndexOrThrow("PERCENTUAL_VENDA_SECUNDARIO"));

            double valorTotalVenda = cMixCasada.getDouble(
                    cMixCasada.getColumnIndexOrThrow("VALOR_TOTAL_VENDA_PRINCIPAL"));

            double percentualDescontoPrincipal = cMixCasada.getDouble(
                    cMixCasada.getColumnIndexOrThrow("PERCENTUAL_DESCONTO_PRINCIPAL"));

            double percentualDescontoSecundario = cMixCasada.getDouble(
                    cMixCasada.getColumnIndexOrThrow("PERCENTUAL_DESCONTO_SECUNDARIO"));

            double quantidadeVendaSecundario = cMixCasada.getDouble(
                    cMixCasada.getColumnIndexOrThrow("QTD_VENDA_SECUNDARIO"));

            double preco = cMixCasada.getDouble(
                    cMixCasada.getColumnIndexOrThrow("PRECO"));

            double valorTotalTeste = 0;

            // PREÇO COM O DESCONTO TOTAL
            if (priSec != null) {
                if (priSec.equals("0")) {
                    valorTotalTeste = -percentualDescontoPrincipal;
                } else {
                    valorTotalTeste = -percentualDescontoSecundario;
                }
            }

            double fatorDesconto = 1 + (valorTotalTeste / 100);

            // The band price goes through the same table price calculation as the screen, then the
            // factor; a base of 20.00 at 10% shows 18.00.
            double precoMixCasada = fatorDesconto * FrmPedidoInserirProdutosPcom
                    .calcularValorTabela(preco, cliente, encargosPrazo,
                            pComDescProMixCasadaCab.isAplicarEncargos(), pComDescProMixCasadaCab.isAplicarReajuste());

            View viewDialogPrecosItem =
                    ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(pComDescProMixCasadaCab.getTipo().equals("1") ?
                                            R.layout.frm_pedido_alert_pcom5_percentuais_item_tipo1 :
                                            R.layout.frm_pedido_alert_pcom5_percentuais_item,
                                    null);

            TextView textPercVendaSec = (TextView) viewDialogPrecosItem.findViewById(
                    R.id.FrmPedidoListaProdutos_alertPCom5_Container_List_Item_textPercVendaSec);

            TextView textValorVendaPri = (TextView) viewDialogPrecosItem.findViewById(
                    R.id.FrmPedidoListaProdutos_alertPCom5_Container_List_Item_textValorVendaPri);

            TextView textPercDescontoPri = (TextView) viewDialogPrecosItem.findViewById(
                    R.id.FrmPedidoListaProdutos_alertPCom5_Container_List_Item_textPercDescontoPri);

            TextView textPercoPri = (TextView) viewDialogPrecosItem.findViewById(
                    R.id.FrmPedidoListaProdutos_alertPCom5_Container_List_Item_textPercoPri);

            if (priSec != null) {
                if (priSec.equals("0")) {
                    textPercDescontoPri.setText(
                            String.format("%s%%", Formatter.nfPerc.format(percentualDescontoPrincipal))
                    );
                } else {
                    textPercDescontoPri.setText(
                            String.format("%s%%", Formatter.nfPerc.format(percentualDescontoSecundario))
                    );
                }
            }

            // parseColor throws on a colour code it cannot read, and the colours from the
            // parameters take over.
            try {
                textValorVendaPri.setTextColor(Color.parseColor(pComDescProMixCasadaCabBase.getCodPri()));
            } catch (Exception e) {
                textValorVendaPri.setTextColor(Color.parseColor(Utilitarios.getParametros().getCodigoCorPcomDescProMixCasadaProd1()));
            }

            try {
                textPercVendaSec.setTextColor(Color.parseColor(pComDescProMixCasadaCabBase.getCodSec()));
            } catch (Exception e) {
                textPercVendaSec.setTextColor(Color.parseColor(Utilitarios.getParametros().getCodigoCorPcomDescProMixCasadaProd2()));
            }

            // Tipo "0" rows show the principal value, the band price and the secondary percentage
            // with its count in brackets, while tipo "1" rows show only quantities.
            if (pComDescProMixCasadaCabBase.getTipo().equals("0")) {
                textValorVendaPri.setText(Formatter.nfPreco.format(Calculos.round(valorTotalVenda, Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos())));

                textPercoPri.setText(Formatter.nfPreco.format(Calculos.round(precoMixCasada, Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos())));

                textPercVendaSec.setText(Formatter.nfPerc.format(percentualVendaSecundario) + "% [" + Formatter.nfQuantidade.format(quantidadeVendaSecundario) + "]");
            } else if (pComDescProMixCasadaCabBase.getTipo().equals("1")) {
                textValorVendaPri.setText(Formatter.nfQuantidade.format(valorTotalVenda));
                textPercVendaSec.setText(Formatter.nfQuantidade.format(quantidadeVendaSecundario));
                textPercDescontoPri.setVisibility(View.GONE);
                textPercoPri.setVisibility(View.GONE);
            }

            llytPercentuais.addView(viewDialogPrecosItem);
        }

        // The dialog is returned without being shown; callers call show on it.
        return new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.tituloAlertInformacao))
                .setView(viewDialogPrecos)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }
}
