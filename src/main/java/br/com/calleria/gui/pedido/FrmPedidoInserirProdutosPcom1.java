/*
 * Screen for adding, changing or removing one product line of an order under commercial policy 1,
 * priced from the promotion period record the caller passes in. onCreate reads the product,
 * promotion, payment term, client and order context from intent extras and loads the matching
 * order line and its quantities. It then derives the table, minimum, maximum and return-adjusted
 * prices in calcularPrecoProdutos, binds and fills the views, and hides sections with nothing to
 * show. An on-screen keypad types into whichever price or quantity field has focus, and each edit
 * refreshes the legend through the static helpers of FrmPedidoInserirProdutosPcom.
 * prepararItemPedido runs a chain of checks before saving the line through those helpers, and the
 * caller gets result code 1, 3 or 10 with the product code, the online-update flag and policy
 * number 1.
 */
package br.com.calleria.gui.pedido;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.TextView;
import android.widget.Toast;

import br.com.calleria.R;
import br.com.calleria.adapter.ProdutosPositivadosClienteAdapter;
import br.com.calleria.bo.ArquivoFoto;
import br.com.calleria.bo.ClienteProdutoControlado;
import br.com.calleria.bo.GruposProdutos;
import br.com.calleria.bo.PComPromoPeriodo;
import br.com.calleria.bo.ParametrosComSuporteTesteUnitarios;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.ProdutoCasado;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.ProdutosObservacoes;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.bo.VendaItem;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PComPromoPeriodoBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.gui.desenhotecnico.FrmDesenhoTecnico;
import br.com.calleria.gui.visualizar.FrmVisualizarFotoProduto;
import br.com.calleria.util.BloqueioConexaoTimer;
import br.com.calleria.util.CompartilhamentoUtils;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.LayoutUtils;
import br.com.calleria.util.ModuloOnLine;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.ProgressBarCreator;
import br.com.calleria.util.RotinasSegurancaUtils;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Activity that also acts as its own click listener for views and for the preset-price dialog, so
 * both onClick overloads below dispatch on the view id or the dialog instance.
 */
public class FrmPedidoInserirProdutosPcom1 extends FrmJanelaCustomizada implements
        View.OnClickListener,
        DialogInterface.OnClickListener {

    private LinearLayout llytLegenda;
    private LinearLayout llytGrupoProduto1;
    private LinearLayout llytGrupoProduto2;
    private LinearLayout llytGrupoProduto3;
    private LinearLayout llytProdutoCasado;
    private LinearLayout llytSeparador;
    private LinearLayout llytVendasProdutoContainer;
    private LinearLayout llytVendasProduto;
    private LinearLayout llytDesenhoTecnicoContainer;
    private LinearLayout llytDesenhoTecnico;
    private LinearLayout llytOqueVoceQuerFazer;
    private LinearLayout llytPositivadoMes;
    private LinearLayout llytProdutoNoPedido;
    private LinearLayout llytProdutoDestaqueContainer;
    private LinearLayout llytEstoqueAbaixoMinimoContainer;
    private LinearLayout llytVendasProdutoContainerRegistro;
    private LinearLayout llytVendasProdutoRegistro;
    private LinearLayout llytProdutoComFotoContainer;
    private LinearLayout llytProdutoComFoto;
    private LinearLayout llytCompartilharWhatsappContainer;
    private LinearLayout llytCompartilharWhatsapp;
    private LinearLayout llytQtdMaxima;
    private LinearLayout llytDataValidade;
    private LinearLayout llytDataHoraAtualizacaoProduto;
    private LinearLayout llytObservacoesProdutoContainer;

    private TextView textSubDescricao;
    private TextView textCodBarEan13;
    private TextView textCodBarDun;
    private TextView textCodNcm;
    private TextView textCodCest;
    private TextView textEstoque;
    private TextView textEstoqueContabil;
    private TextView textLegendaDireita;
    private TextView textLegendaEsquerda;
    private TextView textGrupoProduto1;
    private TextView textGrupoProduto2;
    private TextView textGrupoProduto3;
    private TextView textLegendaGrupoProduto1;
    private TextView textLegendaGrupoProduto2;
    private TextView textLegendaGrupoProduto3;
    private TextView textProdutoNoPedido;
    private TextView textEstoqueAbaixoDoMinimo;
    private TextView textDataHoraAtualizacaoProduto;
    private TextView textDataHoraAtualizacaoEstoque;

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
    private Button btnLimpar;

    private Button btnInserir;
    private Button btnCancelar;

    //referências do xml
    private TextView textPeriodoPromocao;
    private TextView textUnidadeVenda;
    private TextView textCodigoProduto;
    private TextView textDescricao;
    private TextView textUnidadeMaster;
    private TextView textPeso;
    private TextView textVolume;
    private TextView textMultiplo;
    private TextView textQtdMaxima;
    private TextView textQtdMinima;
    private TextView textDataValidade;

    private EditText editQuantidade;
    private EditText editPreco;

    private ImageButton btnAtualizarEstoque;
    private ImageButton btnExcluir;
    private ImageButton btnInformacoes;
    private ImageButton btnPrecos;

    private TextView textTag1;
    private TextView textTag2;
    private TextView textTag3;
    private TextView textTag4;
    private TextView textTag5;

    private BancoDeDados banco;

    private String numeroPedido;
    private String nomeTabela;
    private String qualEstoque;
    private String codFilial;
    private PrazoPagBase prazoPagBase;
    private double encargosPrazo;
    /**
     * Return percentage from the caller; calcularPrecoProdutos overwrites it with the clamped
     * value, and the clamped value is what the information tooltip later shows.
     */
    private double retorno;
    private double saldoCliente;
    /**
     * Tells the drawing screen whether the drawing already belongs to an order line, and decides
     * in cancelar whether the drawing file is kept or deleted.
     */
    private boolean produtoConstaPedido;
    private boolean calcularSt;
    /**
     * True when an existing order line is being edited rather than a new one added; it picks how
     * pedidoItem and the drawing file name are loaded, prefills price and quantity from the stored
     * line, and shows the delete button.
     */
    private boolean alterarQuantidade;
    private boolean controlaEstoqueProdutos;
    private boolean produtoTemFoto;
    /**
     * Passed to the promotion lookup in atualizarTabela so the reloaded promotion honours the
     * order class price lock.
     */
    private boolean classPedBloqueiaAlterarPreco;

    private View separatorDataValidade;
    /**
     * Result of the last carregarListaPrecos call; its index and listaPercentual feed
     * indexPrecoSelecionado and acrescimoDescontoSelecionado, and listaGeral supplies the dialog
     * rows.
     */
    FrmPedidoInserirProdutosPcom.RetornoListaValoresPreDefinidos listaValoresPreDefinidos;
    /**
     * Built only by verificarObservacoesProduto when the product has observations; the click that
     * shows it is wired only in that case.
     */
    private AlertDialog aObservacoes;
    private ScrollView sviewPCom1;

    private PedidosItens pedidoItem;

    private ClienteBase cliente;
    private ProdutoBase produto;
    private PComPromoPeriodoBase tabelaPromocao;
    private TabelaPrecoBase tabela;

    /**
     * Date-time pattern used only when refreshing update timestamps after an online update; the
     * adapter below declares its own field with the same name but a date-only pattern.
     */
    private SimpleDateFormatThreadSafe ptSDF = new SimpleDateFormatThreadSafe(
            "dd/MM/yyyy HH:mm:ss");
    private SimpleDateFormatThreadSafe sdfBr = new SimpleDateFormatThreadSafe(
            "dd/MM/yyyy");
    private AlertDialog aPrecosPreenchidos;
    private AlertDialog aProdutosPositivados;
    private AlertDialog aProdutosPositivadosRegistroVenda;
    /**
     * Set to true by either runnable posted after an online update and echoed as ATUALIZOU in
     * every result intent, so the caller knows product or price data changed.
     */
    private boolean atualizaouModuloOnline = false;

    /**
     * Highest price accepted without confirmation; derived from the promotion increase applied to
     * precoTabela.
     */
    private double precoMaximo = 0.0;
    /**
     * Lowest price accepted without confirmation; derived from the table price, the raw promotion
     * price and the promotion discount.
     */
    private double precoMinimo = 0.0;
    /**
     * Promotion price after client, payment-term charges and readjustment; it is the base for
     * minimum, maximum and return-adjusted prices and the price shared when the typed price is not
     * used.
     */
    private double precoTabela = 0.0;
    /**
     * precoCusto and precoOriginal come from the same call on the promotion price, so they hold
     * equal values after every calcularPrecoProdutos run.
     */
    private double precoCusto;
    private double precoOriginal;
    /**
     * Suggested selling price: precoTabela scaled by the clamped return when the promotion applies
     * return, otherwise equal to precoTabela; new lines start with this value in editPreco.
     */
    private double precoEncargosRetorno = 0.0;
    /**
     * Order-wide IPI and ICMS-ST totals read once in onCreate; prepararItemPedido passes them to
     * the credit-limit check together with the new line's own taxes.
     */
    private double totalPedioIpi = 0.0;
    private double totalPedioSt = 0.0;
    /**
     * Quantities of this product already in the order as sale, exchange and bonus; they feed the
     * stock calculation, the multiple/minimum check and the stock-control check, and are refreshed
     * after an online update.
     */
    private double qtdNoPedido = 0.0;
    private double qtdNoTroca = 0.0;
    private double qtdNoBonif = 0.0;
    /**
     * Percentage that goes with the chosen preset price; stored with the line when it is inserted.
     */
    private double acrescimoDescontoSelecionado;
    private Handler handler;
    /**
     * True when product-per-branch is enabled and a branch code was supplied; it shows the
     * per-branch update timestamp row.
     */
    boolean usaProdutoEstoque;
    private boolean positivadoMes;
    /**
     * Starts at -1 and gets a real position only once carregarListaPrecos has run, from the price
     * button or from prepararItemPedido.
     */
    private int indexPrecoSelecionado = -1;
    /**
     * Folder that holds drawing files; combined with pedidoItem's drawing file name to build the
     * full path.
     */
    private String nomePastaDesenhos;
    /**
     * Price column passed as text to the paired-product lookup.
     */
    private int colunaPreco;
    /**
     * Sequence of the line being edited; used to load the exact line when a product may appear
     * more than once.
     */
    private int sequencial;
    private final ParametrosComSuporteTesteUnitarios parametrosComSuporteTesteUnitarios = ParametrosComSuporteTesteUnitarios.getDefault();

    private View viewSeparador;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setTituloJanela must run before any findViewById because it supplies the layout that
        // inicializarObjetos binds against.
        super.onCreate(savedInstanceState);
        setTituloJanela(Utilitarios.getParametros().getLegendaPoliticaComercial1(), R.drawable.ic_list_pcom1, R.layout.frm_pedido_inserir_produtos_pcom1);

        banco = BancoDeDados.getInstance(this);
        handler = new Handler();

        // Every value comes from the launching intent's extras; the extras bundle must be present,
        // and NOME_TABELA must not be null because of the equals call below.
        produto = (ProdutoBase) getIntent().getExtras().getSerializable("PRODUTO");
        tabelaPromocao = (PComPromoPeriodoBase) getIntent().getExtras().getSerializable("TABELAPRECO");
        prazoPagBase = (PrazoPagBase) getIntent().getExtras().getSerializable("PRAZOPAG");
        cliente = (ClienteBase) getIntent().getExtras().getSerializable("CLIENTE");
        qualEstoque = getIntent().getExtras().getString("QUAL_ESTOQUE");
        encargosPrazo = getIntent().getExtras().getDouble("ACRESCIMO_PRAZO");
        retorno = getIntent().getExtras().getDouble("RETORNO");
        numeroPedido = getIntent().getExtras().getString("NUMERO_PEDIDO");
        saldoCliente = getIntent().getExtras().getDouble("SALDO_CLIENTE");
        produtoConstaPedido = getIntent().getExtras().getBoolean("PRODUTO_CONSTA_PEDIDO");
        this.nomeTabela = getIntent().getExtras().getString("NOME_TABELA");
        this.calcularSt = getIntent().getExtras().getBoolean("CALCULAR_ST");
        this.colunaPreco = getIntent().getExtras().getInt("COLUNA_PRECO");
        alterarQuantidade = getIntent().getExtras().getBoolean("ALTERAR_QUANTIDADE");
        codFilial = getIntent().getExtras().getString("CODFILIAL");
        this.controlaEstoqueProdutos = getIntent().getExtras().getBoolean("CONTROLA_ESTOQUE");
        this.sequencial = getIntent().getExtras().getInt("SEQUENCIAL");
        this.classPedBloqueiaAlterarPreco = getIntent().getExtras().getBoolean("CLASS_PED_BLOQUEIA_ALTERAR_PRECO");
        // Lines in the temporary items table keep their drawings in the temporary folder, all
        // others in the drawings folder.
        nomePastaDesenhos = nomeTabela.equals("TB_PEDIDOS_ITENS_TEMP") ? PathUtils.getPastaArquivosTMP() : PathUtils.getPastaArquivosDesenho();

        // The helper returns 1 when the product was already sold this month; any other value
        // leaves the badge hidden.
        positivadoMes = 1 == Produtos.getPositivadoMes(banco, produto.getCodProduto());
        produtoTemFoto = ArquivoFoto.produtoComFoto(banco, produto.getCodProduto());

        // Editing with repeats allowed: the line, and its sale, exchange and bonus quantities, are
        // looked up by sequence so only that entry is counted.
        if (Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido() && alterarQuantidade) {
            pedidoItem = new PedidosItens(banco, this.nomeTabela).getPedidoItemByPedidoProduto(numeroPedido, produto.getCodProduto(), this.sequencial);
            qtdNoPedido = PedidosItens.getQuantidadePorPedido(banco, numeroPedido, produto.getCodProduto(), this.nomeTabela, this.sequencial);
            qtdNoTroca = PedidosItens.getQuantidadePorTroca(banco, numeroPedido, produto.getCodProduto(), this.nomeTabela, this.sequencial);
            qtdNoBonif = PedidosItens.getQuantidadePorBonificacao(banco, numeroPedido, produto.getCodProduto(), this.nomeTabela, this.sequencial);

            // Drawing name for an edited entry, e.g. order 105, product A7, sequence 2 gives
            // 105_A7_2.jpg.
            pedidoItem.setNomeDesenhoTecnico(numeroPedido + "_" +
                    produto.getCodProduto() + "_" +
                    pedidoItem.getSequencial() + ".jpg");
        } else {
            // Adding with repeats allowed starts from an empty line; without repeats the single
            // existing line for the product is loaded, or whatever the lookup yields if none
            // exists.
            if (Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido()) {
                pedidoItem = new PedidosItens(banco, this.nomeTabela);
            } else {
                pedidoItem = new PedidosItens(banco, this.nomeTabela).getPedidoItemByPedidoProduto(numeroPedido, produto.getCodProduto());
            }
            // Without a sequence the quantities cover every line of this product in the order.
            qtdNoPedido = PedidosItens.getQuantidadePorPedido(banco, numeroPedido, produto.getCodProduto(), this.nomeTabela);
            qtdNoTroca = PedidosItens.getQuantidadePorTroca(banco, numeroPedido, produto.getCodProduto(), this.nomeTabela);
            qtdNoBonif = PedidosItens.getQuantidadePorBonificacao(banco, numeroPedido, produto.getCodProduto(), this.nomeTabela);

            if (alterarQuantidade) {
                pedidoItem.setNomeDesenhoTecnico(
                        numeroPedido + "_" +
                                produto.getCodProduto() + "_" +
                                pedidoItem.getSequencial() + ".jpg");
            } else {
                // A line being added gets a fixed TEMP name, e.g. 105_A7_TEMP.jpg, so a drawing
                // made before saving can be found again by name.
                pedidoItem.setNomeDesenhoTecnico(
                        numeroPedido + "_" +
                                produto.getCodProduto() + "_TEMP" + ".jpg");
            }
        }

        // Order totals of ICMS-ST to be added and IPI, kept for the credit-limit check at insert
        // time.
        totalPedioSt = pedidoItem.getTotalByPedidoICMSSTASomar(numeroPedido);
        totalPedioIpi = pedidoItem.getTotalByPedidoIPI(numeroPedido);
        // Quantity recorded in the saved order, passed with the current quantities so the stock
        // figures are adjusted before anything is displayed.
        double qtdNoPedidoOriginal = PedidosItens.getQuantidadeNoPedidoOriginal(banco,
                numeroPedido, produto.getCodProduto(),
                nomeTabela);
        FrmPedidoInserirProdutosPcom.calcularEstoqueProdutos(produto, controlaEstoqueProdutos, qtdNoPedido, qtdNoTroca, qtdNoBonif, qualEstoque, qtdNoPedidoOriginal);

        // Prices must exist before filling the views, because preencherDadosProdutos writes
        // precoEncargosRetorno into the price field and the legend needs tabela.
        calcularPrecoProdutos();
        // Binds every view field; all calls after this one depend on it.
        inicializarObjetos();
        // Registers the click, focus and text listeners; the text watcher is attached before the
        // fields are filled, so setting their text also reruns the legend.
        inicializarEventos();
        inicializarEventos();
        carregarTamanhoTecladoVirtual();
        preencherDadosProdutos();
        // Draws the legend once for the initial values; afterwards editChanged redraws it on every
        // keystroke.
        FrmPedidoInserirProdutosPcom.carregarLegenda(editPreco, editQuantidade, textLegendaEsquerda, textLegendaDireita, produto, tabela, this, calcularSt, llytLegenda, cliente);
        // Must run before esconderObjetosNaoUtilizados, which reads the observations container
        // this call assigns and may hide.
        verificarObservacoesProduto();
        preencherProdutosPositivados();
        preencherProdutosVendasPositivados();
        preencherProdutosCasado();
        preencherProdutosFotos();
        preencherCompartilharWhatsapp();
        preencherInformacoesDosGruposDeProduto();
        // Runs after all the fill methods because it reads the container visibilities they set to
        // decide whether the options section and separator show.
        esconderObjetosNaoUtilizados();
        // Focuses quantity and scrolls to the top once layout is done.
        scroolUp();
    }

    /**
     * Derives all prices from the current tabelaPromocao; also called by atualizarTabela after an
     * online update, so it must be safe to repeat.
     */
    private void calcularPrecoProdutos() {
        // Table row for this product under the promotion's price table; supplies tax data, cost
        // and the legend.
        tabela = new TabelasPrecos(banco).getByTabelaProduto(tabelaPromocao.getCodTabelaPreco(), produto.getCodProduto(), calcularSt);
        precoCusto = FrmPedidoInserirProdutosPcom.calcularValorCusto(tabelaPromocao.getPreco());
        precoOriginal = FrmPedidoInserirProdutosPcom.calcularValorCusto(tabelaPromocao.getPreco());
        precoTabela = FrmPedidoInserirProdutosPcom.calcularValorTabela(
                tabelaPromocao.getPreco(),
                cliente,
                encargosPrazo,
                tabelaPromocao.isAplicarEncargos(),
                tabelaPromocao.isAplicarReajuste());

        precoMaximo = FrmPedidoInserirProdutosPcom.calcularValorMaximo(tabelaPromocao.getAcrescimo(), precoTabela);

        // Minimum price uses the table price, raw promotion price and the promotion discount with
        // policy 1.
        precoMinimo = FrmPedidoInserirProdutosPcom.calcularValorMinimo(null,
                precoTabela,
                tabelaPromocao.getPreco(),
                tabelaPromocao.getDesconto(true),
                1);

        // limita o retorno ao desconto/acréscimo permitido pela promoção
        if (retorno < 0) {
            // Example: discount 10 and retorno -15 gives descontoMaximo -10, so retorno becomes
            // -10; retorno -5 is kept as is.
            double descontoMaximo = tabelaPromocao.getDesconto(true) * -1;
            if (retorno < descontoMaximo) {
                retorno = descontoMaximo;
            }
        } else if (retorno > 0 && retorno > tabelaPromocao.getAcrescimo()) {
            // Example: increase 5 and retorno 8 gives retorno 5; a zero retorno skips both
            // branches.
            retorno = tabelaPromocao.getAcrescimo();
        }

        if (tabelaPromocao.isAplicarRetorno()) {
            // Example: precoTabela 100 and retorno -10 gives 100 * (-0.10 + 1) = 90; retorno 0
            // leaves 100.
            precoEncargosRetorno = precoTabela * ((retorno / 100) + 1);
        } else {
            precoEncargosRetorno = precoTabela;
        }
    }

    /**
     * Opens the photo viewer for this product; the row is shown only when produtoTemFoto is true.
     */
    private void preencherProdutosFotos() {
        llytProdutoComFoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("CODPRODUTO", produto.getCodProduto());

                Intent intent = new Intent(FrmPedidoInserirProdutosPcom1.this, FrmVisualizarFotoProduto.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

        });
    }

    /**
     * Lets the user share the product; if the typed price differs from the table price, a dialog
     * asks which of the two to send.
     */
    private void preencherCompartilharWhatsapp() {
        llytCompartilharWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double precoVenda = 0.00;
                try {
                    // The field holds a comma decimal such as 1234,50; the comma becomes a dot so
                    // Double can parse it as 1234.50.
                    precoVenda = Double.parseDouble(editPreco.getText().toString().replace(",", "."));
                } catch (Exception error) {
                }

                // An unparsable or empty field leaves precoVenda at 0, so the table price is
                // shared without a dialog; a typed price equal to the table price also skips it.
                if (precoVenda != precoTabela && precoVenda > 0) {
                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(FrmPedidoInserirProdutosPcom1.this);
                    builderSingle.setTitle("Escolha o pre\u00e7o para compartilhar");

                    // Copy kept final so the dialog lambda can capture it.
                    double finalPrecoVenda = precoVenda;
                    builderSingle.setItems(new CharSequence[]
                                    {"Pre\u00e7o de venda (R$ " + precoVenda + ")", "Pre\u00e7o de tabela (R$ " + precoTabela + ")"},
                            ((dialog, which) -> {
                                if (which == 0) {
                                    compartilharWhatsapp(finalPrecoVenda);
                                } else {
                                    compartilharWhatsapp(precoTabela);
                                }
                            }));
                    builderSingle.setNegativeButton("Cancelar", null);
                    builderSingle.show();
                } else {
                    compartilharWhatsapp(precoTabela);
                }
            }
        });
    }

    /**
     * Builds the share text from the configured template and sends the first product photo to the
     * WhatsApp app found, or to a generic share when neither is installed.
     */
    private void compartilharWhatsapp(double preco) {
        // The container that leads here is visible only when produtoTemFoto is true, so the photo
        // list is expected to hold at least one path for fotos[0].
        String fotos[] = ArquivoFoto.getProdutosComFotoSrc(banco, produto.getCodProduto()).toArray(
                (new String[]{})
        );
        String textoPadrao = Utilitarios.getParametros().getmsgPadraoCompartilharProdutoWhatsapp();
        String descricaoProduto = Formatter.removerEspacoEmBrancoInicioeFim(produto.getDescricao());

        // The template stores line breaks as the two characters backslash and n, turned into real
        // newlines first; then %descricao, %preco and %codigo are replaced with bold-marked
        // values, e.g. "%descricao por %preco" becomes "*Caneta* por *R$ 2.5*".
        String texto = textoPadrao
                .replace("\\n", "\n")
                .replace("%descricao", "*" + descricaoProduto + "*")
                .replace("%preco", "*R$ " + preco + "*")
                .replace("%codigo", "*" + produto.getCodProduto() + "*");

        // With both apps installed the message goes out through enviarMultiplasIntents with the
        // business app listed first; a missing activity only shows an error dialog.
        if (CompartilhamentoUtils.isAppInstalled("com.whatsapp", getPackageManager()) && CompartilhamentoUtils.isAppInstalled("com.whatsapp.w4b", getPackageManager())) {
            try {
                String apps[] = {"com.whatsapp.w4b", "com.whatsapp"};
                CompartilhamentoUtils.enviarMultiplasIntents(fotos[0], texto, this, apps);

            } catch (ActivityNotFoundException ex) {
                new AlertDialog.Builder(FrmPedidoInserirProdutosPcom1.this)
                        .setTitle(getResources().getString(R.string.tituloAlertErroWhatsapp))
                        .setMessage(getString(R.string.mensagemErrorWhatsappEnviarMsg))
                        .setPositiveButton("Ok", null)
                        .create()
                        .show();
            }

        } else if (CompartilhamentoUtils.isAppInstalled("com.whatsapp", getPackageManager())) {
            try {
                CompartilhamentoUtils.enviarWhatsapp(fotos[0], texto, this, "com.whatsapp");

            } catch (ActivityNotFoundException ex) {
                new AlertDialog.Builder(FrmPedidoInserirProdutosPcom1.this)
                        .setTitle(getResources().getString(R.string.tituloAlertErroWhatsapp))
                        .setMessage(getString(R.string.mensagemErrorWhatsappEnviarMsg))
                        .setPositiveButton("Ok", null)
                        .create()
                        .show();
            }

        } else if (CompartilhamentoUtils.isAppInstalled("com.whatsapp.w4b", getPackageManager())) {
            try {
                CompartilhamentoUtils.enviarWhatsapp(fotos[0], texto, this, "com.whatsapp.w4b");

            } catch (ActivityNotFoundException ex) {
                new AlertDialog.Builder(FrmPedidoInserirProdutosPcom1.this)
                        .setTitle(getResources().getString(R.string.tituloAlertErroWhatsapp))
                        .setMessage(getString(R.string.mensagemErrorWhatsappEnviarMsg))
                        .setPositiveButton("Ok", null)
                        .create()
                        .show();
            }
        } else {
            // No WhatsApp app: only the photo goes to other apps, without the text, and failure
            // uses a different error message.
            try {
                CompartilhamentoUtils.enviarOutrosApps(fotos[0], this);

            } catch (ActivityNotFoundException ex) {
                new AlertDialog.Builder(FrmPedidoInserirProdutosPcom1.this)
                        .setTitle(getResources().getString(R.string.tituloAlertErroWhatsapp))
                        .setMessage(getString(R.string.mensagemErrorCompartilharImagem))
                        .setPositiveButton("Ok", null)
                        .create()
                        .show();
            }
        }
    }

    /**
     * Shows up to three product group names when the parameter treats the sub-description as a
     * group; each row is shown only when its code is non-empty and resolves to a non-empty name,
     * otherwise it keeps its layout visibility.
     */
    private void preencherInformacoesDosGruposDeProduto() {
        if (Utilitarios.getParametros().getSubDescricaoComoGrupoProduto() > 0) {
            String grupo1 = (produto.getCodGrupoProduto() != null && produto.getCodGrupoProduto().length() > 0) ? GruposProdutos.getGrupoByCodigo1(banco, produto.getCodGrupoProduto()) : null;
            String grupo2 = (produto.getCodGrupoProduto2() != null && produto.getCodGrupoProduto2().length() > 0) ? GruposProdutos.getGrupoByCodigo2(banco, produto.getCodGrupoProduto2()) : null;
            String grupo3 = (produto.getCodGrupoProduto3() != null && produto.getCodGrupoProduto3().length() > 0) ? GruposProdutos.getGrupoByCodigo3(banco, produto.getCodGrupoProduto3()) : null;

            if (grupo1 != null && grupo1.length() > 0) {
                llytGrupoProduto1.setVisibility(grupo1.length() > 0 ? View.VISIBLE : View.GONE);
                textGrupoProduto1.setText(grupo1);
                textLegendaGrupoProduto1.setText(Utilitarios.getParametros().getLegendaGruposProdutos1());
            }

            if (grupo2 != null && grupo2.length() > 0) {
                llytGrupoProduto2.setVisibility(grupo2.length() > 0 ? View.VISIBLE : View.GONE);
                textGrupoProduto2.setText(grupo2);
                textLegendaGrupoProduto2.setText(Utilitarios.getParametros().getLegendaGruposProdutos2());
            }

            if (grupo3 != null && grupo3.length() > 0) {
                llytGrupoProduto3.setVisibility(grupo3.length() > 0 ? View.VISIBLE : View.GONE);
                textGrupoProduto3.setText(grupo3);
                textLegendaGrupoProduto3.setText(Utilitarios.getParametros().getLegendaGruposProdutos3());
            }
        }
    }

    /**
     * Writes product data, prices and quantities into the views; also rerun after an online
     * update, so it resets the price and quantity fields each time.
     */
    private void preencherDadosProdutos() {
        // Computed here rather than in onCreate, so esconderObjetosNaoUtilizados must run after
        // this method.
        usaProdutoEstoque = (Utilitarios.getParametros().isUsaFilialProduto() && codFilial != null);

        textCodigoProduto.setText(produto.getCodProduto());
        textDescricao.setText(produto.getDescricao());
        // The sub-description shows as plain text only when it is not being shown as groups
        // (parameter 0) and is not empty.
        if (Utilitarios.getParametros().getSubDescricaoComoGrupoProduto() == 0 && !produto.getSubdescricao().isEmpty()) {
            textSubDescricao.setVisibility(View.VISIBLE);
            textSubDescricao.setText(produto.getSubdescricao());
        } else {
            textSubDescricao.setVisibility(View.GONE);
        }

        // Tags come as one slash-separated string; e.g. "NOVO//OFERTA" fills tag 1 with NOVO,
        // hides tag 2 (empty), fills tag 3 with OFERTA and hides tags 4 and 5; at most five are
        // shown.
        TextView tasks[] = new TextView[]{textTag1, textTag2, textTag3, textTag4, textTag5};
        String[] valores = produto.getTags().split("/");
        for (int i = 0; i < tasks.length; i++) {
            if (i < valores.length && !valores[i].isEmpty()) {
                LayoutUtils.aplicarTagNaTextView(tasks[i], valores[i], FrmPedidoInserirProdutosPcom1.this, "");
            } else {
                tasks[i].setVisibility(View.GONE);
            }
        }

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
        textEstoque.setText(Formatter.nfQuantidade.format(produto.getEstoque()));
        textEstoqueContabil.setText(String.format("(%s)", Formatter.nfQuantidade.format(produto.getEstoqueContabil())));

        // When stock is used but must not be shown, both stock labels are overwritten with the
        // not-informed text after being filled.
        if (Utilitarios.getParametros().isConsideraEstoqueMasNaoExibe()) {
            textEstoque.setText(R.string.textEstoqueNaoinformado);
            textEstoqueContabil.setText(R.string.textEstoqueNaoinformado);
        }

        textEstoqueAbaixoDoMinimo.setText(getResources().getString(R.string.mensagemProdutoEstoqueAbaixoMinimo, Formatter.nfQuantidade.format(produto.getEstoqueMinimo())));
        textProdutoNoPedido.setText(getResources().getString(R.string.mensagemInformacaoItemNoPedido, Formatter.nfQuantidade.format(qtdNoPedido)));
        textCodCest.setText(produto.getCodProdutoCest());

        // 01/01/1900 marks a missing expiry date; in that case the row and its separator are
        // hidden.
        if (!Formatter.sdfDateBR.format(produto.getDataValidade()).equals("01/01/1900")) {
            textDataValidade.setText(Formatter.sdfDateBR.format(produto.getDataValidade()));
        } else {
            llytDataValidade.setVisibility(View.GONE);
            separatorDataValidade.setVisibility(View.GONE);
        }

        //se estiver alterando
        if (alterarQuantidade) {
            // Removing "." leaves only the comma decimal separator, the same form the keypad
            // writes and the parsers read; an edited line shows its stored price, a new one the
            // return-adjusted price.
            editPreco.setText(Formatter.nfPreco.format(pedidoItem.getPrecoVenda()).replace(".", ""));
        } else {
            editPreco.setText(Formatter.nfPreco.format(precoEncargosRetorno).replace(".", ""));
        }

        try {
            // getDouble yields 0 when the caller sent no quantity, so nothing is prefilled; an
            // edited line always shows the quantity already in the order.
            double quantidade = getIntent().getExtras().getDouble("QUANTIDADE");

            if (alterarQuantidade) {
                editQuantidade.setText(Formatter.nfQuantidade.format(qtdNoPedido).replace(".", ""));
            } else if (quantidade != 0) {
                editQuantidade.setText(Formatter.nfQuantidade.format(quantidade).replace(".", ""));
            }
        } catch (Exception error) {
        }

        // Promotion period shown as start and end date.
        textPeriodoPromocao.setText(String.format("%s \u00e0 %s", sdfBr.format(tabelaPromocao.getDataInicio()), sdfBr.format(tabelaPromocao.getDataFim())));

        this.textDataHoraAtualizacaoEstoque.setText(Formatter.sdfDateTimeBR.format(produto.getDataHoraAtualizacao()));

        // The per-branch timestamp is read only when usaProdutoEstoque is true; a failed read
        // shows the unavailable text.
        if (usaProdutoEstoque) {
            try {
                textDataHoraAtualizacaoProduto.setText(Produtos.getDataHoraAtualizacaoBR(banco, produto.getCodProduto()));
            } catch (Exception error) {
                textDataHoraAtualizacaoProduto.setText(R.string.indisponivel);
            }
        }
    }

    /**
     * Lists products paired with this one when the feature is on and the client accepts it; the
     * container is hidden when the lookup returns none.
     */
    private void preencherProdutosCasado() {
        if (Utilitarios.getParametros().isUsaProdutoCasado() && cliente.getAplicarProdutoCasado()) {
            List<String> produtosProdutoCasado = ProdutoCasado.getProdutosCasados(banco, produto.getCodProduto(),
                    tabelaPromocao.getCodTabelaPreco(),
                    String.valueOf(colunaPreco),
                    qualEstoque);

            LinearLayout llytProdutoCasadoContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom1_llytProdutoCasadoContainer);
            llytProdutoCasadoContainer.setVisibility(produtosProdutoCasado.size() > 0 ? View.VISIBLE : View.GONE);

            // Each name gets its own single-line small TextView truncated with an ellipsis; a
            // second call would append the names again.
            for (String produto : produtosProdutoCasado) {
                TextView textView = new TextView(this);
                textView.setText(produto);
                textView.setTextAppearance(this, android.R.style.TextAppearance_Small);
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                llytProdutoCasado.addView(textView);
            }
        }
    }

    /**
     * Prepares the dialog of this client's past sales of the product from the sales records; with
     * no rows the container is hidden and the dialog stays null, so its row cannot be clicked.
     */
    private void preencherProdutosVendasPositivados() {
        Cursor cItem = VendaItem.getByClientesProdutos(numeroPedido, cliente.getCodCliente(), produto.getCodProduto(), banco);

        if (cItem.getCount() > 0) {
            ListView listView = new ListView(this);
            listView.setAdapter(new FrmPedidoInserirProdutosPcom1.ProdutosVendaClienteAdapter(this, cItem));
            aProdutosPositivadosRegistroVenda = new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.tituloAlertProdutosPositivos))
                    .setView(listView)
                    .setPositiveButton("Ok", null)
                    .create();
        } else {
            llytVendasProdutoContainerRegistro.setVisibility(View.GONE);
        }
    }

    /**
     * Same as above but from order item records, using the shared positivation adapter.
     */
    private void preencherProdutosPositivados() {
        Cursor cItem = PedidosItens.getByClientesProdutos(numeroPedido, cliente.getCodCliente(), produto.getCodProduto(), banco);

        if (cItem.getCount() > 0) {
            ListView listView = new ListView(this);
            listView.setAdapter(new ProdutosPositivadosClienteAdapter(this, cItem));
            aProdutosPositivados = new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.tituloAlertProdutosPositivos))
                    .setView(listView)
                    .setPositiveButton("Ok", null)
                    .create();
        } else {
            llytVendasProdutoContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Every button and clickable row routes to this activity's onClick(View), which dispatches by
     * view id.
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
        btnAtualizarEstoque.setOnClickListener(this);
        btnDigito.setOnClickListener(this);
        btnLimpar.setOnClickListener(this);
        btnExcluir.setOnClickListener(this);
        btnInserir.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);
        btnInformacoes.setOnClickListener(this);
        btnPrecos.setOnClickListener(this);
        llytVendasProduto.setOnClickListener(this);
        llytDesenhoTecnico.setOnClickListener(this);
        llytVendasProdutoRegistro.setOnClickListener(this);

        editPreco.setOnClickListener(this);
        // The price field is editable only after being tapped (see onClick); when it loses focus
        // it becomes non-focusable again, so keypad input returns to quantity until the price is
        // tapped again.
        editPreco.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    editPreco.setFocusableInTouchMode(false);
                    editPreco.setFocusable(false);
                    editPreco.requestFocus();
                }
            }
        });

        // Both fields share one watcher so the legend tracks price and quantity edits.
        editPreco.addTextChangedListener(editChanged);
        editQuantidade.addTextChangedListener(editChanged);
    }

    /**
     * Sets final visibility of optional sections from parameters, product flags and the state left
     * by the fill methods; called again after an online update.
     */
    private void esconderObjetosNaoUtilizados() {
        this.btnAtualizarEstoque.setVisibility((Utilitarios.getParametros().isModuloOnLineAtualizarEstoque() || Utilitarios.getParametros().isModuloOnLineAtualizarTabelaPreco()) ? View.VISIBLE : View.GONE);
        this.textEstoqueContabil.setVisibility(Utilitarios.getParametros().isUsarEstoqueContabil() ? View.VISIBLE : View.GONE);
        this.btnExcluir.setVisibility((alterarQuantidade) ? View.VISIBLE : View.GONE);
        this.llytDesenhoTecnicoContainer.setVisibility(produto.getDesenhoTecnico().equals("1") ? View.VISIBLE : View.GONE);
        this.llytProdutoNoPedido.setVisibility((qtdNoPedido > 0) ? View.VISIBLE : View.GONE);
        this.llytProdutoDestaqueContainer.setVisibility(produto.getDestaque().equals("1") ? View.VISIBLE : View.GONE);
        this.llytEstoqueAbaixoMinimoContainer.setVisibility((produto.getEstoque() < produto.getEstoqueMinimo()) ? View.VISIBLE : View.GONE);
        this.llytPositivadoMes.setVisibility(positivadoMes ? View.VISIBLE : View.GONE);
        this.llytProdutoComFotoContainer.setVisibility(produtoTemFoto ? View.VISIBLE : View.GONE);
        this.llytCompartilharWhatsappContainer.setVisibility(produtoTemFoto ? View.VISIBLE : View.GONE);
        this.llytDataHoraAtualizacaoProduto.setVisibility(usaProdutoEstoque ? View.VISIBLE : View.GONE);
        // The preset-price button shows only when the promotion allows an increase or discount and
        // min/max price tables are not disabled.
        this.btnPrecos.setVisibility(((tabelaPromocao.getAcrescimo() > 0 || tabelaPromocao.getDesconto(true) > 0) && !Utilitarios.getParametros().isDesabilitaTabelaPrecoMinimoMaximo()) ? View.VISIBLE : View.GONE);

        // The "what do you want to do" block shows when at least one of sales history,
        // observations, sales records, technical drawing or photo is available; the separator
        // shows in the opposite case.
        boolean usaOutrasOpcoesUteis = (llytVendasProdutoContainer.getVisibility() == View.VISIBLE
                || llytObservacoesProdutoContainer.getVisibility() == View.VISIBLE
                || llytVendasProdutoContainerRegistro.getVisibility() == View.VISIBLE
                || llytDesenhoTecnicoContainer.getVisibility() == View.VISIBLE
                || produtoTemFoto);
        llytOqueVoceQuerFazer.setVisibility(usaOutrasOpcoesUteis ? View.VISIBLE : View.GONE);
        viewSeparador.setVisibility(llytOqueVoceQuerFazer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

        // The maximum quantity row is hidden when the limit is zero, which prepararItemPedido also
        // treats as no limit.
        llytQtdMaxima.setVisibility(produto.getQtdMaximaPedido() != 0 ? View.VISIBLE : View.GONE);
    }

    private void scroolUp() {
        // Posted so it runs after the first layout pass; scrolling earlier would be undone by
        // layout.
        sviewPCom1.post(new Runnable() {
            @Override
            public void run() {
                editQuantidade.requestFocus();
                sviewPCom1.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * On large and extra-large screens the keypad takes padding and font size from parameters;
     * smaller screens keep the layout values.
     */
    private void carregarTamanhoTecladoVirtual() {
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            int paddingLeftRightValue = Utilitarios.getParametros().getTecladoNumericoPaddingLeft();
            int paddingTopBottom = Utilitarios.getParametros().getTecladoNumericoPaddingTop();
            int paddingRight = Utilitarios.getParametros().getTecladoNumericoPaddingRight();
            int paddingBottom = Utilitarios.getParametros().getTecladoNumericoPaddingBottom();
            int fontSize = Utilitarios.getParametros().getTecladoNumericoFontSize();

            int separadorPaddingLeftRight = Utilitarios.getParametros().getSeparadorPaddingLeftRight();
            llytSeparador.setPadding(separadorPaddingLeftRight, 0, separadorPaddingLeftRight, 0);

            btn1.setTextSize(fontSize);
            btn1.setPadding(paddingLeftRightValue, paddingTopBottom, paddingRight, paddingBottom);

            btn2.setTextSize(fontSize);
            btn2.setPadding(paddingLeftRightValue, paddingTopBottom, paddingRight, paddingBottom);

            btn3.setTextSize(fontSize);
            btn3.setPadding(paddingLeftRightValue, paddingTopBottom, paddingRight, paddingBottom);

            btn4.setTextSize(fontSize);
            btn4.setPadding(paddingLeftRightValue, paddingTopBottom, paddingRight, paddingBottom);

            btn5.setTextSize(fontSize);
            btn5.setPadding(paddingLeftRightValue, paddingTopBottom, paddingRight, paddingBottom);

            btn6.setTextSize(fontSize);
            btn6.setPadding(paddingLeftRightValue, paddingTopBottom, paddingRight, paddingBottom);

            btn7.setTextSize(fontSize);
            btn7.setPadding(paddingLeftRightValue, paddingTopBottom, paddingRight, paddingBottom);

            btn8.setTextSize(fontSize);
            btn8.setPadding(paddingLeftRightValue, paddingTopBottom, paddingRight, paddingBottom);

            btn9.setTextSize(fontSize);
            btn9.setPadding(paddingLeftRightValue, paddingTopBottom, paddingRight, paddingBottom);

            btn0.setTextSize(fontSize);
            btn0.setPadding(paddingLeftRightValue, paddingTopBottom, paddingRight, paddingBottom);

            btnDigito.setTextSize(fontSize);
            btnDigito.setPadding(paddingLeftRightValue, paddingTopBottom, paddingRight, paddingBottom);

            btnLimpar.setTextSize(fontSize);
            btnLimpar.setPadding(paddingLeftRightValue, paddingTopBottom, paddingRight, paddingBottom);
        }
    }

    /**
     * Redraws the legend on each change of price or quantity text, including programmatic setText
     * calls.
     */
    private TextWatcher editChanged = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            FrmPedidoInserirProdutosPcom.carregarLegenda(editPreco, editQuantidade, textLegendaEsquerda, textLegendaDireita, produto, tabela, FrmPedidoInserirProdutosPcom1.this, calcularSt, llytLegenda, cliente);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Binds layout views; the observations container is bound separately in
     * verificarObservacoesProduto.
     */
    private void inicializarObjetos() {
        textPeriodoPromocao = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textPeriodoPromocao);
        textCodigoProduto = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textCodigoProduto);
        textDescricao = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textDescricao);
        textSubDescricao = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textSubDescricao);
        textTag1 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textTag1);
        textTag2 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textTag2);
        textTag3 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textTag3);
        textTag4 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textTag4);
        textTag5 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textTag5);
        textEstoque = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textEstoque);
        textEstoqueContabil = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textEstoqueContabil);
        llytSeparador = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom1_llytSeparador);
        textMultiplo = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textMultiplo);
        textQtdMaxima = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textQtdMaxima);
        textQtdMinima = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textQtdMinimaVenda);
        textPeso = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textPeso);
        textUnidadeMaster = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textUnidadeMaster);
        textUnidadeVenda = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textUnidadeVenda);
        textVolume = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textVolume);
        textCodBarEan13 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textCodProdutoEan13);
        textCodBarDun = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textCodProdutoDun);
        textCodNcm = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textCodProdutoNcm);
        textDataHoraAtualizacaoEstoque = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textDataHoraAtualizaoEstoque);
        llytGrupoProduto1 = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom1_llytGrupo1Container);
        llytGrupoProduto2 = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom1_llytGrupo2Container);
        llytGrupoProduto3 = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom1_llytGrupo3Container);
        llytLegenda = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom1_llytLegenda);
        llytProdutoCasado = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom1_llytProdutosParaVendaCasado);
        textLegendaEsquerda = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textLegendaEsquerda);
        textLegendaDireita = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textLegendaDireita);
        textGrupoProduto1 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textGrupo1);
        textGrupoProduto2 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textGrupo2);
        textGrupoProduto3 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textGrupo3);
        textLegendaGrupoProduto1 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textLegendaGrupo1);
        textLegendaGrupoProduto2 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textLegendaGrupo2);
        textLegendaGrupoProduto3 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textLegendaGrupo3);
        btn0 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom1_btn0);
        btn1 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom1_btn1);
        btn2 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom1_btn2);
        btn3 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom1_btn3);
        btn4 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom1_btn4);
        btn5 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom1_btn5);
        btn6 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom1_btn6);
        btn7 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom1_btn7);
        btn8 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom1_btn8);
        btn9 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom1_btn9);
        btnDigito = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom1_btnDigito);
        btnLimpar = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom1_btnLimpar);
        editPreco = (EditText) findViewById(R.id.FrmPedidoInserirProdutosPCom1_editPreco);
        // TYPE_NULL stops the system keyboard from opening, so both fields are filled through the
        // on-screen keypad.
        editPreco.setInputType(InputType.TYPE_NULL);
        editQuantidade = (EditText) findViewById(R.id.FrmPedidoInserirProdutosPCom1_editQuantidade);
        editQuantidade.setInputType(InputType.TYPE_NULL);
        btnAtualizarEstoque = (ImageButton) findViewById(R.id.FrmPedidoInserirProdutosPCom1_btnAtualizarAgora);
        btnInserir = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom1_btnInserir);
        btnCancelar = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom1_btnCancelar);
        btnExcluir = (ImageButton) findViewById(R.id.FrmPedidoInserirProdutosPCom1_btnExCluir);
        btnInformacoes = (ImageButton) findViewById(R.id.FrmPedidoInserirProdutosPCom1_btnInformacoes);
        btnPrecos = (ImageButton) findViewById(R.id.FrmPedidoInserirProdutosPCom1_btnPrecos);
        llytVendasProdutoContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom1_llytVendasProdutoContainer);
        llytVendasProduto = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom1_llytVendasProduto);
        llytDesenhoTecnicoContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom1_llytDesenhoTecnicoContainer);
        llytDesenhoTecnico = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom1_llytDesenhoTecnico);
        llytPositivadoMes = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom1_llytProdutoPositivadoMesContainer);
        llytProdutoNoPedido = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom1_llytProdutoNoPedidoContainer);
        llytProdutoDestaqueContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom1_llytProdutoDestaqueContainer);
        llytEstoqueAbaixoMinimoContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom1_llytProdutoEstoqueAbaixoMinimoContainer);
        llytVendasProdutoContainerRegistro = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom1_llytVendasProdutoContainerRegistro);
        llytVendasProdutoRegistro = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom1_llytVendasProdutoRegistro);
        textProdutoNoPedido = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textProdutoNoPedido);
        textEstoqueAbaixoDoMinimo = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textEstoqueAbaixoDoMinimo);
        sviewPCom1 = (ScrollView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_sviewPCom1);
        llytOqueVoceQuerFazer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom1_llytOqueVoceQuerFazer);
        llytProdutoComFotoContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom1_llytProdutoComFotoContainer);
        llytProdutoComFoto = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom1_llytFotosProduto);
        llytCompartilharWhatsappContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom1_llytCompartilharWhatsappContainer);
        llytCompartilharWhatsapp = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom1_llytCompartilharWhatsapp);
        llytQtdMaxima = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom1_llytQtdMaxima);
        viewSeparador = findViewById(R.id.FrmPedidoInserirProdutosPCom1_viewSeparador);
        llytDataHoraAtualizacaoProduto = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom1_LlytDataHoraAtualizacaoTabelaProduto);
        textDataHoraAtualizacaoProduto = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textDataHoraAtualizacaoTabelaProduto);
        textCodCest = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textCodProdutoCest);
        textDataValidade = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textDataValidade);
        separatorDataValidade = findViewById(R.id.FrmPedidoInserirProdutosPCom1_separatorDataValidade);
        llytDataValidade = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom1_llytDataValidade);
    }

    /**
     * Builds the preset price list and opens it; with no increase or discount in the promotion the
     * button is hidden and the price is locked.
     */
    private void carregarListaDePrecos() {
        if (tabelaPromocao.getAcrescimo() > 0 || tabelaPromocao.getDesconto(true) > 0) {
            try {
                carregarListaPrecos();
                indexPrecoSelecionado = listaValoresPreDefinidos.index;
                acrescimoDescontoSelecionado = listaValoresPreDefinidos.listaPercentual.get(indexPrecoSelecionado);
                criarAlertPrecosPreenchidos();
            } catch (Exception error) {
                btnPrecos.setVisibility(View.GONE);
            }
        } else {
            editPreco.setFocusable(false);
            btnPrecos.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the current price (no handler, so no message is posted) and builds the preset list
     * around the table price and that price.
     */
    private void carregarListaPrecos() {
        double preco = FrmPedidoInserirProdutosPcom.ValidarPrecoVenda(editPreco, this, null);
        listaValoresPreDefinidos = FrmPedidoInserirProdutosPcom.listaValoresPreDefinidos(precoTabela, preco, false, produto, tabelaPromocao, tabela, calcularSt, cliente
                , parametrosComSuporteTesteUnitarios);
    }

    /**
     * Single-choice dialog whose selection is handled by onClick(DialogInterface, int); the
     * preselected row is indexPrecoSelecionado.
     */
    private void criarAlertPrecosPreenchidos() {
        aPrecosPreenchidos = new AlertDialog.Builder(this)
                .setTitle(R.string.cabecalhoSpinnerValores)
                .setSingleChoiceItems(listaValoresPreDefinidos.listaGeral.toArray(new Spanned[listaValoresPreDefinidos.listaGeral.size()]), indexPrecoSelecionado, this)
                .create();
        if (aPrecosPreenchidos != null) {
            aPrecosPreenchidos.show();
            // Scrolls the list by half the window's height attribute so the preselected row is
            // more likely in view.
            aPrecosPreenchidos.getListView().scrollTo(0, aPrecosPreenchidos.getWindow().getAttributes().height / 2);
        }
    }

    /**
     * Back returns result 1 with the same extras as a successful insert, so the caller refreshes
     * this product either way.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("CODPRODUTO", produto.getCodProduto());
        intent.putExtra("ATUALIZOU", atualizaouModuloOnline);
        intent.putExtra("POLITICA_COMERCIAL", 1);
        setResult(1, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id; ids not listed here do nothing.
        if (v.getId() == R.id.FrmPedidoInserirProdutosPCom1_btnExCluir) {
            excluir();
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom1_btnInserir) {
            prepararItemPedido();
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom1_btnCancelar) {
            cancelar();
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom1_btn0) {
            BotaoTecladoVirtual(0);
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom1_btn1) {
            BotaoTecladoVirtual(1);
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom1_btn2) {
            BotaoTecladoVirtual(2);
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom1_btn3) {
            BotaoTecladoVirtual(3);
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom1_btn4) {
            BotaoTecladoVirtual(4);
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom1_btn5) {
            BotaoTecladoVirtual(5);
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom1_btn6) {
            BotaoTecladoVirtual(6);
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom1_btn7) {
            BotaoTecladoVirtual(7);
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom1_btn8) {
            BotaoTecladoVirtual(8);
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom1_btn9) {
            BotaoTecladoVirtual(9);
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom1_btnDigito) {
            BotaoTecladoVirtual();
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom1_btnLimpar) {
            // Clears whichever field has focus; with neither focused nothing changes.
            if (editQuantidade.isFocused()) {
                editQuantidade.setText("");
            } else if (editPreco.isFocused()) {
                editPreco.setText("");
            }
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom1_btnInformacoes) {
            // Shows the price and quantity details popup anchored to the information button, using
            // the prices derived in calcularPrecoProdutos.
            FrmPedidoInserirProdutosPcom.preencherTooltipInformacoes(editPreco, editQuantidade, produto, numeroPedido, pedidoItem, this, tabela, calcularSt,
                    null, precoTabela, precoMaximo, precoMinimo, precoCusto, retorno, false, true, 1, null, cliente, tabelaPromocao.getDataHoraAtualizacao())
                    .show(btnInformacoes);
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom1_btnPrecos) {
            carregarListaDePrecos();
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom1_llytVendasProdutoRegistro) {
            aProdutosPositivadosRegistroVenda.show();
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom1_llytVendasProduto) {
            aProdutosPositivados.show();
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom1_llytObservacoesProduto) {
            aObservacoes.show();
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom1_editPreco) {
            // A tap makes the price field focusable and focuses it, so keypad digits go to the
            // price; the focus listener undoes this when focus leaves.
            editPreco.setFocusableInTouchMode(true);
            editPreco.setFocusable(true);
            editPreco.requestFocus();
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom1_btnAtualizarAgora) {
            // Blocks repeated online updates: e.g. 4200 ms left gives ceil(4.2) = 5 seconds in the
            // message.
            long timer = BloqueioConexaoTimer.getTempoRestante(this, "bloqueio_atualizar_produto");
            if (timer > 0) {
                Toast.makeText(this,
                        "Aguarde mais " + ((int) Math.ceil(timer / 1000.0)) + " segundos antes de atualizar novamente",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // Request timestamp taken on the UI thread before the worker starts.
            final String dataHoraRequisicao = Formatter.sdfDateTimeBR3.format(new Date());
            final ProgressDialog pDialog = ProgressBarCreator.getProgressDialog(this);
            pDialog.setMessage("Conectando em:\n" +
                    Utilitarios.getParametros().getHostModuloVendas() +
                    "\n \n" +
                    getString(R.string.aguarde));
            // Consuming every key, back included, keeps the progress dialog from being dismissed
            // while the request runs.
            pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });

            // Created on the UI thread, so runnables posted to them from the worker run on the UI
            // thread and may touch views.
            final Handler handlerProduto = new Handler();
            final Handler handlerTabelaPreco = new Handler();

            new Thread() {
                @Override
                public void run() {
                    // Network update runs on the worker thread, off the UI thread.
                    ModuloOnLine.atualizarProduto(FrmPedidoInserirProdutosPcom1.this, produto, banco, pDialog, handlerProduto, handlerTabelaPreco, codFilial, 1, dataHoraRequisicao);

                    // First posted step: starts the cooldown, reloads the product and its order
                    // quantities, and refreshes the timestamps only when price tables are not
                    // updated online.
                    handlerProduto.post(new Runnable() {
                        @Override
                        public void run() {
                            BloqueioConexaoTimer.bloquear(FrmPedidoInserirProdutosPcom1.this, "bloqueio_atualizar_produto", Utilitarios.getParametros().getTempoTimerModuloOnline());
                            atualizaouModuloOnline = true;
                            FrmPedidoInserirProdutosPcom.RetornoAtualizarProduto retornoProduto = FrmPedidoInserirProdutosPcom.atualizarProduto(produto, banco, codFilial, numeroPedido, nomeTabela, qualEstoque, controlaEstoqueProdutos, textEstoque, textEstoqueContabil, textVolume, textPeso);
                            produto = retornoProduto.getProduto();
                            qtdNoPedido = retornoProduto.getQtdNoPedido();
                            qtdNoTroca = retornoProduto.getQtdNoTroca();
                            qtdNoBonif = retornoProduto.getQtdNoBonif();

                            if (!Utilitarios.getParametros().isModuloOnLineAtualizarTabelaPreco()) {
                                try {
                                    textDataHoraAtualizacaoEstoque.setText(ptSDF.format(produto.getDataHoraAtualizacao()));
                                    textDataHoraAtualizacaoProduto.setText(Produtos.getDataHoraAtualizacaoBR(banco, produto.getCodProduto()));
                                } catch (Exception error) {
                                    textDataHoraAtualizacaoEstoque.setText(R.string.indisponivel);
                                }
                            }

                            preencherDadosProdutos();
                        }
                    });

                    // Second step, queued after the first on the same handler: reloads the
                    // promotion and prices, refreshes timestamps, refills the views, resets the
                    // price field to the new return-adjusted price, then recomputes visibility.
                    handlerProduto.post(new Runnable() {
                        @Override
                        public void run() {
                            atualizaouModuloOnline = true;
                            atualizarTabela(tabelaPromocao);

                            try {
                                textDataHoraAtualizacaoEstoque.setText(ptSDF.format(produto.getDataHoraAtualizacao()));
                                textDataHoraAtualizacaoProduto.setText(Produtos.getDataHoraAtualizacaoBR(banco, produto.getCodProduto()));
                            } catch (Exception error) {
                                textDataHoraAtualizacaoEstoque.setText(R.string.indisponivel);
                            }
                            preencherDadosProdutos();

                            editPreco.setText(Formatter.nfPreco.format(precoEncargosRetorno).replace(".", ""));

                            esconderObjetosNaoUtilizados();
                        }
                    });
                }
            }.start();
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom1_llytDesenhoTecnico) {
            // Opens the drawing screen on the full file path; its result arrives in
            // onActivityResult.
            Intent intent = new Intent(this, FrmDesenhoTecnico.class);
            intent.putExtra("DESENHO_TECNICO", nomePastaDesenhos + pedidoItem.getNomeDesenhoTecnico());

            // With repeats allowed the drawing is always reported as not yet in the order;
            // otherwise the caller's flag is passed on.
            if (Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido()) {
                intent.putExtra("DESENHO_TECNICO_CONSTA_PEDIDO", false);
            } else {
                intent.putExtra("DESENHO_TECNICO_CONSTA_PEDIDO", produtoConstaPedido);
            }

            intent.putExtra("DESENHO_TECNICO_OBRIGATORIO", produto.getDesenhoTecnicoObrigatorio().equals("1"));
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Comma key: appends a decimal comma to the focused field only if it has none, e.g. "12"
     * becomes "12," with the cursor at 3.
     */
    private void BotaoTecladoVirtual() {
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
    }

    /**
     * Digit key: appends the digit to the focused field and puts the cursor after it, e.g. "12,"
     * plus 5 gives "12,5" with the cursor at 4.
     */
    private void BotaoTecladoVirtual(int nBtn) {
        if (editQuantidade.isFocused()) {
            String valor = editQuantidade.getText().toString();
            editQuantidade.setText(String.format("%s%d", valor, nBtn));
            editQuantidade.setSelection(valor.length() + 1);
        } else if (editPreco.isFocused()) {
            String valor = editPreco.getText().toString();
            editPreco.setText(String.format("%s%d", valor, nBtn));
            editPreco.setSelection(valor.length() + 1);
        }
    }

    /**
     * Asks for confirmation, then returns result 3 with the product code and drawing data and
     * closes; this screen removes nothing from the order itself.
     */
    private void excluir() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.tituloAlertConfirmacao)
                .setMessage(R.string.mensagemConfirmacaoExcluirProduto)
                .setNegativeButton("Cancelar", null)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.putExtra("CODPRODUTO", produto.getCodProduto());
                        intent.putExtra("ATUALIZOU", atualizaouModuloOnline);
                        intent.putExtra("POLITICA_COMERCIAL", 1);
                        // "1" or "0" tells the caller whether a drawing file exists at the line's
                        // path.
                        intent.putExtra("TEM_DESENHO_TECNICO", new File(nomePastaDesenhos + pedidoItem.getNomeDesenhoTecnico()).exists() ? "1" : "0");
                        intent.putExtra("DESENHO_TECNICO", pedidoItem.getNomeDesenhoTecnico());
                        setResult(3, intent);
                        finish();
                    }
                })
                .create().show();
    }

    /**
     * Returns result 10 and then keeps or removes the drawing file as described below before
     * closing.
     */
    private void cancelar() {
        Intent intent = new Intent();
        intent.putExtra("CODPRODUTO", this.produto.getCodProduto());
        intent.putExtra("ATUALIZOU", atualizaouModuloOnline);
        intent.putExtra("POLITICA_COMERCIAL", 1);
        setResult(10, intent);

        // Same path built in onCreate, so a new entry points at its TEMP file and an edited one at
        // its sequence file.
        File fileDesenho = new File(nomePastaDesenhos + pedidoItem.getNomeDesenhoTecnico());
        // The drawing file is deleted when the line is not yet in the order, or when repeats are
        // allowed and a new entry is cancelled. Otherwise the existing line keeps its file, and
        // its drawing flag is written as "1".
        if ((!produtoConstaPedido || Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido())
                && !(alterarQuantidade && Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido())) {
            if (fileDesenho.exists()) {
                fileDesenho.delete();
            }
        } else {
            if (fileDesenho.exists()) {
                // Marks the saved line as having a drawing, located by order, product, file name
                // and sequence.
                PedidosItens.atualizarTemDesenhoTecnico(banco,
                        numeroPedido,
                        produto.getCodProduto(),
                        pedidoItem.getNomeDesenhoTecnico(),
                        "1",
                        pedidoItem.getSequencial(),
                        this.nomeTabela);
            }
        }

        finish();
    }

    /**
     * Reloads the promotion for the same price table and product after an online update, then
     * recomputes every price; the parameter shadows the tabela field, which calcularPrecoProdutos
     * also reassigns.
     */
    private void atualizarTabela(PComPromoPeriodoBase tabela) {
        PComPromoPeriodo promo = new PComPromoPeriodo(banco);
        tabelaPromocao = promo.getByTabelaPrecoProduto(tabela.getCodTabelaPreco(), tabela.getCodProduto(), classPedBloqueiaAlterarPreco);
        calcularPrecoProdutos();
    }

    /**
     * Validates and saves the line; each check that fails shows its own message (or leaves it to
     * the helper) and returns, so later checks run only when earlier ones pass.
     */
    public void prepararItemPedido() {
        // Controlled products need a valid client document; missing, expired and invalid-date
        // results each stop here with their own dialog.
        if ("1".equals(produto.getControlado())) {
            ClienteProdutoControlado.Resultado resultadoValidacao =
                    ClienteProdutoControlado.validarDocumento(
                            this.banco,
                            this.cliente.getCodCliente(),
                            this.produto.getCodProduto()
                    );

            switch (resultadoValidacao.getStatus()) {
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
                            .setMessage(getString(R.string.mensagemErrorProdutoControladoDocumentoVencido, resultadoValidacao.getDataValidade()))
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
                default:
                    break;
            }
        }

        // An expired system validity date blocks every insert until a connection renews it.
        if (!RotinasSegurancaUtils.verificarValidadeSistema(FrmPedidoInserirProdutosPcom1.this, false)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.tituloAlertErrorDataValidadeExpiradaSistema)
                    .setMessage("Data de validade do sistema expirada. \u00c9 necess\u00e1rio conex\u00e3o para libera\u00e7\u00e3o!")
                    .setPositiveButton("Ok", null)
                    .create()
                    .show();
            return;
        }

        // Both parse the fields; the handler is passed so the helpers can post their own messages.
        double precoVenda = FrmPedidoInserirProdutosPcom.ValidarPrecoVenda(editPreco, this, handler);
        double quantidade = FrmPedidoInserirProdutosPcom.ValidarQuantidade(produto, editQuantidade, this, handler);

        // A zero or negative price is reported as product unavailable.
        if (precoVenda <= 0) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.tituloAlertErrorProdutoIndisponivel)
                    .setPositiveButton("Ok", null)
                    .setMessage(getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda))
                    .create().show();

            return;
        }

        long dataAtual = new Date().getTime();


        // Zero or negative quantity stops silently here.
        if (quantidade <= 0) {
            return;
        }

        // A zero maximum means no limit; e.g. limit 50 and quantity 60 stops with the limit in the
        // message.
        if (produto.getQtdMaximaPedido() != 0 && quantidade > produto.getQtdMaximaPedido()) {
            String mensagemErrorQtdMaxima = getResources().getString(R.string.mensagemAtencaoProdutoQtdMaiorQueAPermitida, Formatter.nfQuantidade.format(produto.getQtdMaximaPedido()));
            new AlertDialog.Builder(this)
                    .setTitle(R.string.tituloAlertErrorQuantidadeInvalida)
                    .setPositiveButton("Ok", null)
                    .setMessage(mensagemErrorQtdMaxima)
                    .create().show();
            return;
        }

        // The current time must fall inside the promotion period, both ends included.
        if (dataAtual < tabelaPromocao.getDataInicio().getTime() || dataAtual > tabelaPromocao.getDataFim().getTime()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.tituloAlertErrorProdutoIndisponivel)
                    .setPositiveButton("Ok", null)
                    .setMessage(getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVendaPorEstarForaDoPeriodoDeVendaPermitido)).create().show();
            return;
        }

        double qtdProduto = quantidade;

        // When the product is already in the order, the checked quantity adds sale, exchange and
        // bonus: e.g. new 6, sale 12, exchange 2, bonus 1 gives 21; with nothing in the order only
        // the new quantity is checked.
        if (qtdNoPedido > 0) {
            qtdProduto = (qtdProduto + qtdNoPedido) + qtdNoTroca + qtdNoBonif;
        }

        // Rebuilds the preset list from the current price so the saved index and percentage match
        // what is being inserted even if the price button was never used.
        carregarListaPrecos();
        indexPrecoSelecionado = listaValoresPreDefinidos.index;
        acrescimoDescontoSelecionado = listaValoresPreDefinidos.listaPercentual.get(indexPrecoSelecionado);

        if (!FrmPedidoInserirProdutosPcom.ValidarMultiploQtdMininaVenda(qtdProduto, produto, this, handler)) {
            return;
        }

        if (!FrmPedidoInserirProdutosPcom.ValidaAceitaVendaProdutoSemEstoque(qualEstoque, produto, this, handler, alterarQuantidade, null)) {
            return;
        }

        // Passes the new quantity plus exchange, and the total already in the order, to the
        // stock-control check.
        if (!FrmPedidoInserirProdutosPcom.ValidaControlaEstoqueProdutos((quantidade + qtdNoTroca), ((qtdNoPedido + qtdNoTroca) + qtdNoBonif), qualEstoque, produto, controlaEstoqueProdutos, this, handler, null)) {
            return;
        }

        // IPI and ST are computed per unit and then scaled by quantity and volume exactly like the
        // line total, so all three amounts use the same multiplier.
        double totalItem = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(precoVenda, quantidade, produto.getQtdVolume(), parametrosComSuporteTesteUnitarios);
        double st = FrmPedidoInserirProdutosPcom.calcularSt(precoVenda, tabela, calcularSt, cliente, produto, parametrosComSuporteTesteUnitarios);
        double totalIpi = FrmPedidoInserirProdutosPcom.calcularIpi(precoVenda, tabela, parametrosComSuporteTesteUnitarios);
        totalIpi = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(totalIpi, quantidade, produto.getQtdVolume(), parametrosComSuporteTesteUnitarios);
        st = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(st, quantidade, produto.getQtdVolume(), parametrosComSuporteTesteUnitarios);


        // Credit check receives the order's existing IPI and ST totals plus this line's totals
        // against the client balance and payment term.
        if (!FrmPedidoInserirProdutosPcom.ValidaLimiteCredito(saldoCliente, totalPedioIpi, totalPedioSt, totalItem, totalIpi, st, this, handler, alterarQuantidade, banco, produto.getCodProduto(), numeroPedido, nomeTabela, prazoPagBase)) {
            return;
        }


        // A mandatory drawing must already exist as a file at the line's path.
        if (!new File(nomePastaDesenhos + pedidoItem.getNomeDesenhoTecnico()).exists() && produto.getDesenhoTecnicoObrigatorio().equals("1")) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.tituloAlertErro)
                    .setMessage(R.string.mensagemErrorDesenhoTecnicoObrigatorio)
                    .setPositiveButton("Ok", null)
                    .create().show();
            return;
        }

        // Used by the price dialogs: acting on them simulates a tap on the price field so the user
        // can correct it.
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FrmPedidoInserirProdutosPcom1.this.onClick(editPreco);
            }
        };

        // Returns true when the price is above the maximum, and false when the sale may continue.
        if (FrmPedidoInserirProdutosPcom.isPrecoAcimaPermitido(precoVenda, precoMaximo, this, onClick)) {
            return;
        }

        // Returns false when the price is below what is allowed, compared against table, minimum
        // and cost prices.
        if (!FrmPedidoInserirProdutosPcom.validarPrecoAbaixoPermitido(precoVenda, precoTabela, precoMinimo, tabela.getPrecoCusto(), 1, this, onClick, editPreco)) {
            return;
        }

        double finalPrecoVenda = precoVenda;
        double finalQuantidade = quantidade;
        // Shared by the out-of-limit and insufficient-stock dialogs: the positive button sets
        // result 1 and inserts with the values captured below; any other button returns focus to
        // the price.
        DialogInterface.OnClickListener confirmar = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == AlertDialog.BUTTON_POSITIVE) {
                    Intent intent = new Intent();
                    intent.putExtra("CODPRODUTO", produto.getCodProduto());
                    intent.putExtra("ATUALIZOU", atualizaouModuloOnline);
                    intent.putExtra("POLITICA_COMERCIAL", 1);
                    setResult(1, intent);

                    FrmPedidoInserirProdutosPcom.inserirItemPedido(alterarQuantidade,
                            numeroPedido,
                            cliente,
                            nomePastaDesenhos,
                            fpreco,
                            precoTabela,
                            precoOriginal,
                            precoCusto,
                            precoEncargosRetorno,
                            fquantidade,
                            0.0,
                            produto,
                            pedidoItem,
                            tabela,
                            FrmPedidoInserirProdutosPcom1.this,
                            true,
                            1,
                            null,
                            null,
                            "0",
                            0.0,
                            tabelaPromocao.isAplicarEncargos(),
                            tabelaPromocao.isAplicarRetorno(),
                            tabelaPromocao.isAplicarReajuste(),
                            handler,
                            indexPrecoSelecionado,
                            atualizaouModuloOnline,
                            acrescimoDescontoSelecionado, prazoPagBase, null, 0.0, 0.0, false);
                } else {
                    editPreco.requestFocus();
                }
            }

            // Copies of price and quantity held inside the listener so a later click uses the
            // values from when the dialog was built.
            private double fpreco = finalPrecoVenda;
            private double fquantidade = finalQuantidade;
        };

        // Parameter values 1 and 2 both ask for confirmation when the price is outside
        // minimum..maximum; the insert then happens only through confirmar.
        if (Utilitarios.getParametros().getAceitaVendaPrecoForaPermitido() == 1) {
            if (finalPrecoVenda > precoMaximo || finalPrecoVenda < precoMinimo) {
                AlertDialog aConfirmarPreco = new AlertDialog.Builder(this)
                        .setMessage(R.string.mensagemConfirmacaoPrecoForaLimite)
                        .setTitle(R.string.tituloAlertPrecoForadoLimite)
                        .setPositiveButton("Sim", confirmar)
                        .setNegativeButton("N\u00e3o", null)
                        .create();
                aConfirmarPreco.show();
                return;
            }
        } else if (Utilitarios.getParametros().getAceitaVendaPrecoForaPermitido() == 2) {
            if (finalPrecoVenda > precoMaximo || finalPrecoVenda < precoMinimo) {
                AlertDialog aConfirmarPreco = new AlertDialog.Builder(this)
                        .setMessage(R.string.mensagemConfirmacaoPrecoForaLimite)
                        .setTitle(R.string.tituloAlertPrecoForadoLimite)
                        .setPositiveButton("Sim", confirmar).setNegativeButton("N\u00e3o", null)
                        .create();
                aConfirmarPreco.show();
                return;
            }
        }

        // When the parameter asks for it and the quantity exceeds stock, the user confirms through
        // confirmar; otherwise the line is inserted directly and result 1 is set.
        if (Utilitarios.getParametros().isAvisarQuantidadeNaoAtendida() && FrmPedidoInserirProdutosPcom.validarProdutoSemEstoque(quantidade, produto, qualEstoque)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.tituloAlertErrorQuantidadeInvalida)
                    .setMessage(R.string.mensagemErrorQuantidadeAcimaEstoque)
                    .setPositiveButton("Ok", confirmar)
                    .setNegativeButton("Cancelar", null)
                    .create().show();
        } else {
            FrmPedidoInserirProdutosPcom.inserirItemPedido(alterarQuantidade,
                    numeroPedido,
                    cliente,
                    nomePastaDesenhos,
                    precoVenda,
                    precoTabela,
                    precoOriginal,
                    precoCusto,
                    precoEncargosRetorno,
                    quantidade,
                    0.0,
                    produto,
                    pedidoItem,
                    tabela,
                    FrmPedidoInserirProdutosPcom1.this,
                    true,
                    1,
                    null,
                    null,
                    "0",
                    0.0,
                    tabelaPromocao.isAplicarEncargos(),
                    tabelaPromocao.isAplicarRetorno(),
                    tabelaPromocao.isAplicarReajuste(),
                    handler,
                    indexPrecoSelecionado,
                    atualizaouModuloOnline,
                    acrescimoDescontoSelecionado,
                    prazoPagBase, null, 0.0, 0.0, false);

            Intent intent = new Intent();
            intent.putExtra("CODPRODUTO", produto.getCodProduto());
            intent.putExtra("ATUALIZOU", atualizaouModuloOnline);
            intent.putExtra("POLITICA_COMERCIAL", 1);
            setResult(1, intent);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog == aPrecosPreenchidos) {
            indexPrecoSelecionado = which;
            acrescimoDescontoSelecionado = listaValoresPreDefinidos.listaPercentual.get(which);
            String preco = listaValoresPreDefinidos.listaGeral.get(which).toString();
            FrmPedidoInserirProdutosPcom.splitListaValoresPreDefinidos(editPreco, editQuantidade, preco);
            aPrecosPreenchidos.dismiss();
        }
    }

    /**
     * Shows the product observations: the inline text gets only the first one, the dialog gets all
     * of them, e.g. rows A, B, C give "A", blank line, "B", blank line, "C".
     */
    public void verificarObservacoesProduto() {
        ProdutosObservacoes produtosObservacoes = new ProdutosObservacoes(banco);
        Cursor cursor = produtosObservacoes.getAllByProduto(produto.getCodProduto());
        LinearLayout llytObservacoes = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom1_llytObservacoesProduto);

        // The container is bound here, not in inicializarObjetos, and esconderObjetosNaoUtilizados
        // reads its visibility, so this method must run first.
        llytObservacoesProdutoContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom1_llytObservacoesProdutoContainer);
        TextView textView = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textObservacoes);

        if (cursor.getCount() > 0) {
            StringBuilder sbObservacoesProdutos = new StringBuilder();
            boolean isPrimeiro = cursor.moveToFirst();
            textView.setText(cursor.getString(cursor.getColumnIndexOrThrow("OBSERVACOES")));
            // The separator is appended only when another row follows, so the text never ends with
            // a blank line.
            while (isPrimeiro) {
                sbObservacoesProdutos.append(cursor.getString(cursor.getColumnIndexOrThrow("OBSERVACOES")));
                isPrimeiro = cursor.moveToNext();
                if (isPrimeiro) {
                    sbObservacoesProdutos.append("\n\n");
                }
            }
            aObservacoes = new AlertDialog.Builder(this)
                    .setMessage(sbObservacoesProdutos.toString())
                    .setTitle(R.string.tituloAlertObservacoesProduto)
                    .setPositiveButton("Ok", null)
                    .create();

            // The row is clickable only when the dialog exists.
            llytObservacoes.setOnClickListener(this);
        } else {
            // With no observations the container is hidden and aObservacoes stays null.
            llytObservacoesProdutoContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1) {
            Intent intent = new Intent();
            intent.putExtra("CODPRODUTO", produto.getCodProduto());
            intent.putExtra("ATUALIZOU", atualizaouModuloOnline);
            intent.putExtra("POLITICA_COMERCIAL", 1);
            setResult(1, intent);
        }
    }

    /**
     * List adapter over a sales cursor: each row shows date, quantity and price; the cursor is
     * owned by the adapter and repositioned for every row.
     */
    class ProdutosVendaClienteAdapter extends BaseAdapter {
        SimpleDateFormatThreadSafe enSDF = new SimpleDateFormatThreadSafe(
                "yyyy-MM-dd HH:mm");
        SimpleDateFormatThreadSafe ptSDF = new SimpleDateFormatThreadSafe(
                "dd/MM/yyyy");
        Context context;
        Cursor cItens;

        ProdutosVendaClienteAdapter(final Context context, final Cursor cItens) {
            this.context = context;
            this.cItens = cItens;
        }

        @Override
        public int getCount() {
            return cItens.getCount();
        }

        /**
         * Rows are read straight from the cursor in getView, so item and id are not used.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Moves the shared cursor before reading, since the list may ask for rows in any
            // order.
            cItens.moveToPosition(position);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates only when the list offers no recycled view, and then finds the three text
            // views again in either case.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.frm_pedido_lista_positivacao_cliente, null);
            }
            TextView textViewData = (TextView) convertView.findViewById(R.id.FrmPedido_tbllPositivacaoCliente_Item_textDataHora);
            TextView textViewQuantidade = (TextView) convertView.findViewById(R.id.FrmPedido_tbllPositivacaoCliente_Item_textQuantidade);
            TextView textViewPreco = (TextView) convertView.findViewById(R.id.FrmPedido_tbllPositivacaoCliente_Item_textPreco);

            // Dates are stored as yyyy-MM-dd HH:mm and shown as dd/MM/yyyy; a value that fails to
            // parse is replaced by today's date.
            String dataString = cItens.getString(cItens.getColumnIndexOrThrow("DATA"));
            try {
                dataString = ptSDF.format(enSDF.parse(dataString));
            } catch (Exception error) {
                dataString = ptSDF.format(new Date());
            }
            textViewData.setText(dataString);
            textViewQuantidade.setText(Formatter.nfQuantidade.format(cItens.getDouble(cItens.getColumnIndexOrThrow("QUANTIDADE"))));
            textViewPreco.setText(Formatter.nfPreco.format(cItens.getDouble(cItens.getColumnIndexOrThrow("PRECO"))));

            return convertView;
        }
    }
}
