/*
 * Runs the screen for adding a product to an order, or editing one already in it, under commercial
 * policy 4, where the price comes from a client promotion row (PComPromoClienteProdBase) and its
 * header. onCreate reads the intent extras and loads the order quantities for the product. It then
 * computes the table, maximum, minimum and adjusted prices, binds and wires the views, fills them,
 * and hides the sections that have no data. Prices and quantities are typed on an on-screen
 * keypad, and a TextWatcher redraws the price legend on every change. The insert button runs a
 * chain of checks in prepararItemPedido before handing the item to
 * FrmPedidoInserirProdutosPcom.inserirItemPedido. The screen reports back to its caller through
 * result codes 1, 3 and 10, each carrying CODPRODUTO, ATUALIZOU and POLITICA_COMERCIAL set to 4.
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
import android.view.WindowManager;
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
import br.com.calleria.bo.PComPromoCliCab;
import br.com.calleria.bo.PComPromoCliProd;
import br.com.calleria.bo.ParametrosComSuporteTesteUnitarios;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.ProdutoCasado;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.ProdutosObservacoes;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.bo.VendaItem;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PComPromoClienteCabBase;
import br.com.calleria.dto.PComPromoClienteProdBase;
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
 * Implements both click interfaces so one instance serves as the listener for every view
 * (onClick(View) dispatches by view id) and for the single-choice price dialog
 * (onClick(DialogInterface, int)).
 */
public class FrmPedidoInserirProdutosPcom4 extends FrmJanelaCustomizada implements android.view.View.OnClickListener, android.content.DialogInterface.OnClickListener
{
    private BancoDeDados banco;
    private ProdutoBase produto;
    private PComPromoClienteCabBase tabelaPromocao;
    private PComPromoClienteProdBase tabelaPromocaoProduto;
    private PrazoPagBase prazoPagBase;
    private ClienteBase cliente;
    private TabelaPrecoBase tabela;
    private String qualEstoque;
    /**
     * precoCusto comes from the price table row. retorno is a percentage read from the extras;
     * calcularPrecoProdutos clamps it between minus the promotion discount and plus the promotion
     * surcharge before applying it.
     */
    private double precoCusto, retorno;
    private String codTabelaPrecoSelecionada;
    private TextView textCodigoProduto, textDescricao, textSubDescricao, textEstoque, textMultiplo, textQtdMaxima, textQtdMinima, textPeso, textUnidadeMaster,
            textUnidadeVenda, textVolume, textCodBarEan13, textCodBarDun, textCodNcm, textEstoqueContabil, textPeriodoPromocao;
    private TextView textLegendaEsquerda, textLegendaDireita;
    private TextView textDataHoraAtualizacaoProduto, textDataHoraAtualizacaoEstoque, textCodCest, textDataValidade;
    /**
     * classPedBloqueiaAlterarPreco is only passed on to PComPromoCliProd.getByClienteCab when the
     * promotion row is reloaded after an online refresh.
     */
    private boolean controlaEstoqueProdutos, classPedBloqueiaAlterarPreco;
    private Button btnDigito, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn0, btnLimpar, btnInserir, btnCancelar;
    private EditText editPreco, editQuantidade;
    private ImageButton btnPrecos, btnInformacoes, btnExcluir, btnAtualizarEstoque;
    private LinearLayout llytLegenda, llytSeparador, llytVendasProdutoContainer, llytVendasProduto, llytVendasProdutoRegistro, llytVendasProdutoContainerRegistro;
    private LinearLayout llytDesenhoTecnico, llytDesenhoTecnicoContainer, llytProdutoNoPedido;
    private View llytProdutoDestaqueContainer, llytEstoqueAbaixoMinimoContainer;
    private View separatorDataValidade;
    private LinearLayout llytPositivadoMes;
    private View viewSeparador;
    private LinearLayout llytOqueVoceQuerFazer;
    private LinearLayout llytObservacoesProdutoContainer;
    private LinearLayout llytProdutoComFotoContainer, llytProdutoComFoto, llytCompartilharWhatsappContainer, llytCompartilharWhatsapp;
    private LinearLayout llytProdutoCasado, llytProdutoCasadoContainer, llytGrupoProduto1, llytGrupoProduto2, llytGrupoProduto3;
    private LinearLayout llytDataHoraAtualizacaoProduto, llytDataValidade;
    private TextView textTag1, textTag2, textTag3, textTag4, textTag5;
    private TextView textLegendaGrupoProduto1, textGrupoProduto1, textLegendaGrupoProduto2, textGrupoProduto2, textLegendaGrupoProduto3, textGrupoProduto3;
    private TextView textProdutoNoPedido, textEstoqueAbaixoDoMinimo;
    private LinearLayout llytQtdMaxima;
    private ScrollView sviewPCom4;

    /**
     * Percentage taken from listaValoresPreDefinidos.listaPercentual at indexPrecoSelecionado; it
     * is handed to inserirItemPedido along with that index.
     */
    private double acrescimoDescontoSelecionado;

    /**
     * Quantities of this product already in the order as sale, exchange and bonus. They feed the
     * stock and multiple checks, and the online refresh replaces them.
     */
    private double qtdNoPedido, qtdNoPedidoAntesAlteracao, qtdNoTroca, qtdNoBonif, saldoCliente;

    /**
     * Stays null until carregarListaPrecos runs, which happens either from the prices button or
     * inside prepararItemPedido.
     */
    FrmPedidoInserirProdutosPcom.RetornoListaValoresPreDefinidos listaValoresPreDefinidos;

    /**
     * Dialogs built during onCreate. The two positivation dialogs stay null when their cursor is
     * empty, but their containers are hidden in that case, so their click targets cannot be
     * reached.
     */
    private AlertDialog aPrecosPreenchidos, aObservacoes, aProdutosPositivados, aProdutosPositivadosRegistroVenda;

    private String numeroPedido, nomeTabela, nomePastaDesenhos;
    /**
     * sequencial identifies which item line is edited when the same product may appear more than
     * once. colunaPreco is passed as text to the married-products lookup.
     */
    private int sequencial, colunaPreco;
    private PedidosItens pedidoItem;
    private String dataInicio, dataFim;
    private String codGrupoPcom;
    /**
     * alterarQuantidade marks editing an existing item: it shows the delete button, prefills the
     * saved price and quantity, and picks the drawing file name with the item sequence.
     */
    private boolean produtoConstaPedido, calcularSt, alterarQuantidade;

    private boolean produtoTemFoto;

    /**
     * Reported back to the caller as ATUALIZOU so the calling list knows the product or price was
     * refreshed online.
     */
    private boolean atualizaouModuloOnline = false;
    private boolean positivadoMes;

    /**
     * precoEncargosRetorno is the price first shown to the user: precoTabela adjusted by the
     * clamped retorno when the promotion header applies it.
     */
    private double encargosPrazo, precoTabela, precoMaximo, precoMinimo, precoEncargosRetorno;
    /**
     * Order-wide IPI and ST totals read in onCreate and passed to ValidaLimiteCredito together
     * with this item's own totals.
     */
    private double totalPedioIpi, totalPedioSt;
    private String codFilial;
    /**
     * Set in preencherDadosProdutos and read afterwards by esconderObjetosNaoUtilizados, so the
     * fill step must run before the hide step.
     */
    boolean usaProdutoEstoque;
    /**
     * Formats the refresh timestamps shown after an online update with date and 24-hour time to
     * the second.
     */
    private SimpleDateFormatThreadSafe ptSDF = new SimpleDateFormatThreadSafe("dd/MM/yyyy HH:mm:ss");
    /**
     * -1 until a predefined price list is built, after which it holds the chosen row of
     * listaValoresPreDefinidos.
     */
    private int indexPrecoSelecionado = -1;

    private final ParametrosComSuporteTesteUnitarios parametrosComSuporteTesteUnitarios = ParametrosComSuporteTesteUnitarios.getDefault();

    /**
     * Created on the UI thread in onCreate and passed to the shared validators.
     */
    private android.os.Handler handler;

    // atualiza a legenda sempre que o preço ou a quantidade mudam
    private TextWatcher editChanged = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Reads produto, tabela and cliente from the fields at the moment of each change, so
            // after an online refresh replaces produto the legend uses the new data. Keypad
            // presses, price list choices and code-driven setText calls all trigger it, not only
            // typing.
            FrmPedidoInserirProdutosPcom.carregarLegenda(
                    editPreco, editQuantidade,
                    textLegendaEsquerda, textLegendaDireita,
                    produto, tabela, FrmPedidoInserirProdutosPcom4.this,
                    calcularSt, llytLegenda, cliente);
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }
    };

    /**
     * Returns result code 1 with the same extras as onActivityResult. Unlike cancelar, it leaves
     * the technical drawing file and its database flag untouched.
     */
    public void onBackPressed()
    {
        Intent retorno = new Intent();
        retorno.putExtra("CODPRODUTO", produto.getCodProduto());
        retorno.putExtra("ATUALIZOU", atualizaouModuloOnline);
        retorno.putExtra("POLITICA_COMERCIAL", 4);
        setResult(1, retorno);
        super.onBackPressed();
    }

    /**
     * Call order matters: prices are computed before the fields are filled (the price field shows
     * precoEncargosRetorno), views are bound before any view is touched, and hiding runs last
     * because it reads visibilities set by the fill steps.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout is set here, so it must come before inicializarObjetos looks views up.
        setTituloJanela(Utilitarios.getParametros().getLegendaPoliticaComercial4(), R.drawable.ic_list_pcom4, R.layout.frm_pedido_inserir_produtos_pcom4);

        // banco aberto
        banco = BancoDeDados.getInstance(this);

        handler = new android.os.Handler();

        // All of these extras come from the calling screen. PRAZOPAG must be present, because its
        // encargos are read right away.
        produto = (ProdutoBase) getIntent().getExtras().getSerializable("PRODUTO");
        tabelaPromocaoProduto = (PComPromoClienteProdBase) getIntent().getExtras().getSerializable("TABELAPRECO");
        prazoPagBase = (PrazoPagBase) getIntent().getExtras().getSerializable("PRAZOPAG");
        cliente = (ClienteBase) getIntent().getExtras().getSerializable("CLIENTE");
        qualEstoque = getIntent().getExtras().getString("QUAL_ESTOQUE");
        encargosPrazo = prazoPagBase.getEncargos();
        retorno = getIntent().getExtras().getDouble("RETORNO");
        numeroPedido = getIntent().getExtras().getString("NUMERO_PEDIDO");
        sequencial = getIntent().getExtras().getInt("SEQUENCIAL");
        saldoCliente = getIntent().getExtras().getDouble("SALDO_CLIENTE");
        produtoConstaPedido = getIntent().getExtras().getBoolean("PRODUTO_CONSTA_PEDIDO");
        nomeTabela = getIntent().getExtras().getString("NOME_TABELA");
        dataInicio = getIntent().getExtras().getString("DATA_INICIO");
        dataFim = getIntent().getExtras().getString("DATA_FIM");
        codGrupoPcom = getIntent().getExtras().getString("CODGRUPOPCOM");
        colunaPreco = getIntent().getExtras().getInt("COLUNA_PRECO");
        calcularSt = getIntent().getExtras().getBoolean("CALCULAR_ST");
        codTabelaPrecoSelecionada = getIntent().getExtras().getString("CODTABELAPRECO");
        controlaEstoqueProdutos = getIntent().getExtras().getBoolean("CONTROLA_ESTOQUE");
        alterarQuantidade = getIntent().getExtras().getBoolean("ALTERAR_QUANTIDADE");
        codFilial = getIntent().getExtras().getString("CODFILIAL");

        // Items of the temporary order table keep their drawings in the temporary folder; any
        // other table uses the drawings folder. The same prefix is used when opening, checking and
        // deleting the drawing.
        nomePastaDesenhos = (nomeTabela.equals("TB_PEDIDOS_ITENS_TEMP") ? PathUtils.getPastaArquivosTMP() : PathUtils.getPastaArquivosDesenho());

        classPedBloqueiaAlterarPreco = getIntent().getExtras().getBoolean("CLASSPED_BLOQUEIA_ALTERAR_PRECO");
        // The product counts as positivated this month only when the lookup returns exactly 1.
        positivadoMes = (Produtos.getPositivadoMes(banco, produto.getCodProduto()) == 1);
        produtoTemFoto = ArquivoFoto.produtoComFoto(banco, produto.getCodProduto());

        // When a product may repeat in the order and an existing line is being edited, the item
        // and its sale, exchange and bonus quantities are all read for that specific sequencial,
        // and the drawing name includes that sequence.
        if (Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido() && alterarQuantidade)
        {
            pedidoItem = new PedidosItens(banco, nomeTabela).getPedidoItemByPedidoProduto(numeroPedido, produto.getCodProduto(), sequencial);
            qtdNoPedido = PedidosItens.getQuantidadePorPedido(banco, numeroPedido, produto.getCodProduto(), nomeTabela, sequencial);
            qtdNoTroca = PedidosItens.getQuantidadePorTroca(banco, numeroPedido, produto.getCodProduto(), nomeTabela, sequencial);
            qtdNoBonif = PedidosItens.getQuantidadePorBonificacao(banco, numeroPedido, produto.getCodProduto(), nomeTabela, sequencial);
            pedidoItem.setNomeDesenhoTecnico(numeroPedido + "_" + produto.getCodProduto() + "_" + pedidoItem.getSequencial() + ".jpg");
        }
        else
        {
            // A new line with repeats allowed starts from an empty item. Without repeats there is
            // at most one line per product, so the existing one is loaded by order and product
            // alone.
            if (Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido())
            { // se pode o usuario incluir no pedido o mesmo produto por duas ou mais vezes
                pedidoItem = new PedidosItens(banco, nomeTabela);
            }
            else
            {
                pedidoItem = new PedidosItens(banco, nomeTabela).getPedidoItemByPedidoProduto(numeroPedido, produto.getCodProduto());

            }
            // Without a sequencial these quantities cover every line of the product in the order.
            qtdNoPedido = PedidosItens.getQuantidadePorPedido(banco, numeroPedido, produto.getCodProduto(), nomeTabela);
            qtdNoTroca = PedidosItens.getQuantidadePorTroca(banco, numeroPedido, produto.getCodProduto(), nomeTabela);
            qtdNoBonif = PedidosItens.getQuantidadePorBonificacao(banco, numeroPedido, produto.getCodProduto(), nomeTabela);

            if (alterarQuantidade)
            {
                // Editing reuses the sequence-based drawing name, so a drawing saved earlier for
                // this line is found again.
                pedidoItem.setNomeDesenhoTecnico(numeroPedido + "_" + produto.getCodProduto() + "_" + pedidoItem.getSequencial() + ".jpg");
            }
            else
            { // item novo usa um desenho temporario
                pedidoItem.setNomeDesenhoTecnico(numeroPedido + "_" + produto.getCodProduto() + "_TEMP.jpg");
            }
        }

        // recebe a quantidade no pedido original inicialmente pois ao incluir o item no pedido
        // a quantidade é atualiza na variavel <b>qtdNoPedido</b> ou então no temp
        double qtdNoPedidoOriginal = PedidosItens.getQuantidadeNoPedidoOriginal(banco, numeroPedido, produto.getCodProduto(), nomeTabela);
        FrmPedidoInserirProdutosPcom.calcularEstoqueProdutos(produto, controlaEstoqueProdutos, qtdNoPedido, qtdNoTroca, qtdNoBonif, qualEstoque, qtdNoPedidoOriginal);

        // Order totals for ST and IPI used later only by the credit limit check.
        totalPedioSt = pedidoItem.getTotalByPedidoICMSSTASomar(numeroPedido);
        totalPedioIpi = pedidoItem.getTotalByPedidoIPI(numeroPedido);

        // Prices must exist before preencherDadosProdutos writes precoEncargosRetorno into the
        // price field.
        calcularPrecoProdutos();
        inicializarObjetos();
        inicializarEventos();
        carregarTamanhoTecladoVirtual();
        preencherDadosProdutos();
        // Draws the legend once for the initial values. The watcher also fired during filling, but
        // this call guarantees the state after all fields are set.
        FrmPedidoInserirProdutosPcom.carregarLegenda(
        		editPreco, editQuantidade, 
        		textLegendaEsquerda, textLegendaDireita, 
        		produto, tabela, this,
        		calcularSt, llytLegenda,cliente);
        verificarObservacoesProduto();
        preencherProdutosPositivados();
        preencherProdutosVendasPositivados();
        preencherProdutosCasado();
        preencherProdutosFotos();
        preencherCompartilharWhatsapp();
        preencherInformacoesDosGruposDeProduto();
        // Must follow the preencher* and verificarObservacoesProduto calls, since it reads the
        // visibility of containers those methods hide and uses usaProdutoEstoque set during
        // filling.
        esconderObjetosNaoUtilizados();
        // Runs last so the scroll happens after everything above has changed the layout.
        scroolUp();
    }

    /**
     * Sets each optional section from product flags and parameters. Product flags are compared as
     * the string "1".
     */
    private void esconderObjetosNaoUtilizados()
    {
        textEstoqueContabil.setVisibility(Utilitarios.getParametros().isUsarEstoqueContabil() ? View.VISIBLE : View.GONE);
        // The refresh button appears when the online module may refresh either stock or the price
        // table.
        btnAtualizarEstoque.setVisibility((Utilitarios.getParametros().isModuloOnLineAtualizarEstoque()||Utilitarios.getParametros().isModuloOnLineAtualizarTabelaPreco()) ? View.VISIBLE : View.GONE);
        btnExcluir.setVisibility(alterarQuantidade ? View.VISIBLE : View.GONE);
        llytDesenhoTecnicoContainer.setVisibility(produto.getDesenhoTecnico().equals("1") ? View.VISIBLE : View.GONE);
        llytProdutoNoPedido.setVisibility((qtdNoPedido > 0 ? View.VISIBLE : View.GONE));
        llytProdutoDestaqueContainer.setVisibility(produto.getDestaque().equals("1") ? View.VISIBLE : View.GONE);
        // Shows the low-stock warning only when stock is strictly below the minimum; equal counts
        // as enough.
        llytEstoqueAbaixoMinimoContainer.setVisibility((produto.getEstoque() < produto.getEstoqueMinimo() ? View.VISIBLE : View.GONE));
        llytPositivadoMes.setVisibility(positivadoMes ? View.VISIBLE : View.GONE);
        llytProdutoComFotoContainer.setVisibility(produtoTemFoto ? View.VISIBLE : View.GONE);
        llytCompartilharWhatsappContainer.setVisibility(produtoTemFoto ? View.VISIBLE : View.GONE);
        llytDataHoraAtualizacaoProduto.setVisibility(usaProdutoEstoque ? View.VISIBLE : View.GONE);
        // The prices button needs a surcharge or a discount on the promotion row, the same test
        // carregarListaDePrecos repeats, and is also hidden when the min/max price table is
        // disabled.
        btnPrecos.setVisibility(((tabelaPromocaoProduto.getAcrescimo() > 0 || tabelaPromocaoProduto.getDesconto(true) > 0) && !Utilitarios.getParametros().isDesabilitaTabelaPrecoMinimoMaximo()) ? View.VISIBLE : View.GONE);
        
        // oq voce quer fazer
        boolean verificador = (llytVendasProdutoContainer.getVisibility() == View.VISIBLE ||
               llytObservacoesProdutoContainer.getVisibility() == View.VISIBLE ||
               llytVendasProdutoContainerRegistro.getVisibility() == View.VISIBLE ||
               llytDesenhoTecnicoContainer.getVisibility() == View.VISIBLE ||
               produtoTemFoto);
        // The menu appears if any of its entries is visible or the product has a photo; for
        // example, only observations present still shows it.
        llytOqueVoceQuerFazer.setVisibility(verificador ? View.VISIBLE : View.GONE);
        // linha que divide o que a ultima sessao do 'oq voce quer fazer'
        viewSeparador.setVisibility(llytOqueVoceQuerFazer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        // A maximum of 0 means no limit, so the row is hidden.
        llytQtdMaxima.setVisibility(produto.getQtdMaximaPedido() != 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs only when the parameter is on and the client accepts married products. Otherwise the
     * container keeps its layout visibility. Each description becomes one ellipsized line appended
     * to the list, so calling this twice would duplicate the entries.
     */
    private void preencherProdutosCasado()
    {
        if (Utilitarios.getParametros().isUsaProdutoCasado() && cliente.getAplicarProdutoCasado())
        {
            // The lookup uses the client's price table (falling back per getCodTabelaPreco), the
            // price column and the stock source chosen by the caller.
            List<String> produtosCasados = ProdutoCasado.getProdutosCasados(banco, produto.getCodProduto(), cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true), String.valueOf(colunaPreco), qualEstoque);
            llytProdutoCasadoContainer.setVisibility(produtosCasados.size() > 0 ? View.VISIBLE : View.GONE);
            for (String descricao : produtosCasados)
            {
                TextView textView = new TextView(this);
                textView.setText(descricao);
                textView.setTextAppearance(this, android.R.style.TextAppearance_Small);
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                llytProdutoCasado.addView(textView);
            }
        }
    }

    /**
     * Only wires the click; whether the photo entry is visible is decided by produtoTemFoto in
     * esconderObjetosNaoUtilizados.
     */
    private void preencherProdutosFotos()
    {
        //quando o produto tiver fotos
        llytProdutoComFoto.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Bundle bundle = new Bundle();

                bundle.putString("CODPRODUTO", produto.getCodProduto());
                Intent intent = new Intent(FrmPedidoInserirProdutosPcom4.this, FrmVisualizarFotoProduto.class);
                intent.putExtras(bundle);

                startActivity(intent);
            }
        });
    }

    /**
     * Chooses the price to share. The typed text is parsed after turning the comma into a dot, so
     * "1234,56" becomes 1234.56. Unparsable or non-positive text falls back to precoTabela. A
     * typed price equal to the table price is shared directly; a different one opens a choice
     * between both.
     */
    private void preencherCompartilharWhatsapp()
    {
        llytCompartilharWhatsapp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                double preco = 0;
                try
                {
                    preco = Double.parseDouble(editPreco.getText().toString().replace(",", "."));
                }
                catch (Exception ignored)
                {
                }
                if (preco != precoTabela && preco > 0)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FrmPedidoInserirProdutosPcom4.this);
                    builder.setTitle("Escolha o preço para compartilhar");

                    // Copied into a separate local so the dialog lambda captures a value that
                    // cannot change; preco itself is reassigned.
                    double finalPreco;
                    finalPreco = preco;
                    // Prices are shown as raw double text, so 12.5 appears as "R$ 12.5" and not in
                    // currency format.
                    builder.setItems(new CharSequence[]
                                    {"Preço de venda (R$ " + preco + ")", "Preço de tabela (R$ " + precoTabela + ")"},
                            (dialog, which) ->
                            {

                                if (which == 0)
                                {
                                    compartilharWhatsapp(finalPreco);
                                }
                                else
                                {
                                    compartilharWhatsapp(precoTabela);
                                }
                            });

                    builder.setNegativeButton("Cancelar", null);
                    builder.show();
                }
                else
                {
                    compartilharWhatsapp(precoTabela);
                }
            }
        });
    }

    /**
     * Builds the message from the parameter template. A literal backslash-n becomes a newline, and
     * %descricao, %preco and %codigo are replaced by values wrapped in asterisks. The first stored
     * photo path is sent with it.
     */
    private void compartilharWhatsapp(double preco)
    {
        String[] caminhos = ArquivoFoto.getProdutosComFotoSrc(banco, produto.getCodProduto()).toArray(new String[0]);
        String mensagemPadrao = Utilitarios.getParametros().getmsgPadraoCompartilharProdutoWhatsapp();
        String mensagemSub = Formatter.removerEspacoEmBrancoInicioeFim(produto.getDescricao());
        String mensagemFormatada = mensagemPadrao.replace("\\n", "\n");
        mensagemFormatada = mensagemFormatada.replace("%descricao", "*" + mensagemSub + "*");
        mensagemFormatada = mensagemFormatada.replace("%preco", "*R$ " + preco + "*");
        mensagemFormatada = mensagemFormatada.replace("%codigo", "*" + produto.getCodProduto() + "*");

        // With both apps installed, enviarMultiplasIntents gets both packages, the business app
        // listed first. With only one installed, that one is targeted.
        if (CompartilhamentoUtils.isAppInstalled("com.whatsapp", getPackageManager()) && CompartilhamentoUtils.isAppInstalled("com.whatsapp.w4b", getPackageManager()))
        {
            try
            {
                CompartilhamentoUtils.enviarMultiplasIntents(caminhos[0], mensagemFormatada, this, new String[]{"com.whatsapp.w4b", "com.whatsapp"});
            }
            catch (ActivityNotFoundException e)
            {
                new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.tituloAlertErroWhatsapp))
                        .setMessage(getString(R.string.mensagemErrorWhatsappEnviarMsg)).setPositiveButton("Ok", null).create().show();
            }
        }
        else if (CompartilhamentoUtils.isAppInstalled("com.whatsapp", getPackageManager()))
        {
            try
            {
                CompartilhamentoUtils.enviarWhatsapp(caminhos[0], mensagemFormatada, this, "com.whatsapp");
            }
            catch (ActivityNotFoundException e)
            {
                new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.tituloAlertErroWhatsapp))
                        .setMessage(getString(R.string.mensagemErrorWhatsappEnviarMsg)).setPositiveButton("Ok", null).create().show();
            }
        }
        else if (CompartilhamentoUtils.isAppInstalled("com.whatsapp.w4b", getPackageManager()))
        {
            try
            {
                CompartilhamentoUtils.enviarWhatsapp(caminhos[0], mensagemFormatada, this, "com.whatsapp.w4b");
            }
            catch (ActivityNotFoundException e)
            {
                new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.tituloAlertErroWhatsapp))
                        .setMessage(getString(R.string.mensagemErrorWhatsappEnviarMsg)).setPositiveButton("Ok", null).create().show();
            }
        }
        else
        {
            // With neither app installed, only the image is handed to other apps and the text
            // message is not sent. Each branch turns a missing activity into an error alert.
            try
            {
                CompartilhamentoUtils.enviarOutrosApps(caminhos[0], this);
            }
            catch (ActivityNotFoundException e)
            {
                new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.tituloAlertErroWhatsapp))
                        .setMessage(getString(R.string.mensagemErrorCompartilharImagem)).setPositiveButton("Ok", null).create().show();
            }
        }
    }


    /**
     * The scroll is posted so it runs after layout. Focusing the quantity field first makes the
     * keypad type into quantity.
     */
    private void scroolUp()
    {
        sviewPCom4 = (ScrollView) findViewById(R.id.FrmPedidoInserirProdutosPCom4_sviewPCom4);

        sviewPCom4.post(new Runnable()
        {
            public void run()
            {
                editQuantidade.requestFocus();
                sviewPCom4.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * Past sales of this product to the client from VendaItem. With no rows the container is
     * hidden and the dialog stays null; otherwise the open cursor backs the inner adapter for the
     * dialog's lifetime.
     */
    private void preencherProdutosVendasPositivados()
    {
        Cursor cursor = VendaItem.getByClientesProdutos(numeroPedido, cliente.getCodCliente(), produto.getCodProduto(), banco);
        if (cursor.getCount() <= 0)
        {
            llytVendasProdutoContainerRegistro.setVisibility(View.GONE);
            return;
        }

        ListView listView = new ListView(this);
        listView.setAdapter(new ProdutosVendaClienteAdapter(this, cursor));

        aProdutosPositivadosRegistroVenda = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.tituloAlertProdutosPositivos))
                .setView(listView).setPositiveButton("Ok", null).create();
    }

    /**
     * Same pattern as the sales list, but the rows come from order items through
     * ProdutosPositivadosClienteAdapter.
     */
    private void preencherProdutosPositivados()
    {
        Cursor resultado = PedidosItens.getByClientesProdutos(numeroPedido, cliente.getCodCliente(), produto.getCodProduto(), banco);
        if (resultado.getCount() <= 0)
        {
            llytVendasProdutoContainer.setVisibility(View.GONE);
            return;
        }

        ListView listView = new ListView(this);
        listView.setAdapter(new ProdutosPositivadosClienteAdapter(this, resultado));

        aProdutosPositivados = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.tituloAlertProdutosPositivos)).setView(listView)
                .setPositiveButton("Ok", null).create();
    }

    /**
     * Each of the three group lookups runs only when that group code is non-empty, and a row is
     * shown only when its lookup returns a non-empty name. Rows without a name keep their layout
     * visibility.
     */
    private void preencherInformacoesDosGruposDeProduto()
    {
        // com o parametro SUBDESCRICAO_COMO_GRUPO_PRODUTO ativo os grupos do produto são exibidos
        if (Utilitarios.getParametros().getSubDescricaoComoGrupoProduto() > 0)
        {
            String grupo1 = null, grupo2 = null, grupo3 = null;

            if (produto.getCodGrupoProduto() != null && produto.getCodGrupoProduto().length() > 0)
                grupo1 = GruposProdutos.getGrupoByCodigo1(banco, produto.getCodGrupoProduto());

            if (produto.getCodGrupoProduto2() != null && produto.getCodGrupoProduto2().length() > 0)
                grupo2 = GruposProdutos.getGrupoByCodigo2(banco, produto.getCodGrupoProduto2());

            if (produto.getCodGrupoProduto3() != null && produto.getCodGrupoProduto3().length() > 0)
                grupo3 = GruposProdutos.getGrupoByCodigo3(banco, produto.getCodGrupoProduto3());

            if (grupo1 != null && grupo1.length() > 0)
            {
                // Inside this block grupo1 is already non-empty, so the ternary always yields
                // VISIBLE; the same holds for the other two groups.
                llytGrupoProduto1.setVisibility(grupo1.length() > 0 ? View.VISIBLE : View.GONE);
                textGrupoProduto1.setText(grupo1);
                textLegendaGrupoProduto1.setText(Utilitarios.getParametros().getLegendaGruposProdutos1());
            }

            if (grupo2 != null && grupo2.length() > 0)
            {
                llytGrupoProduto2.setVisibility(grupo2.length() > 0 ? View.VISIBLE : View.GONE);
                textGrupoProduto2.setText(grupo2);
                textLegendaGrupoProduto2.setText(Utilitarios.getParametros().getLegendaGruposProdutos2());
            }

            if (grupo3 != null && grupo3.length() > 0)
            {
                llytGrupoProduto3.setVisibility(grupo3.length() > 0 ? View.VISIBLE : View.GONE);
                textGrupoProduto3.setText(grupo3);
                textLegendaGrupoProduto3.setText(Utilitarios.getParametros().getLegendaGruposProdutos3());
            }
        }
    }

    /**
     * Writes product data, the initial price and the initial quantity into the views. It runs
     * after inicializarEventos, so every setText on the price and quantity fields also triggers
     * the legend watcher.
     */
    private void preencherDadosProdutos()
    {
        // Set here, not in onCreate, and read afterwards by esconderObjetosNaoUtilizados and by
        // the update-time block below.
        usaProdutoEstoque = Utilitarios.getParametros().isUsaFilialProduto() && codFilial != null;

        // Shows the promotion window exactly as the start and end strings arrived in the extras.
        textPeriodoPromocao.setText(String.format("%s à %s", dataInicio, dataFim));
        textCodigoProduto.setText(produto.getCodProduto());
        textDescricao.setText(produto.getDescricao());

        // se a sub descricao não é um grupo produto ela será exibida
        if (Utilitarios.getParametros().getSubDescricaoComoGrupoProduto() == 0 && !produto.getSubdescricao().isEmpty())
        {
            textSubDescricao.setVisibility(View.VISIBLE);
            textSubDescricao.setText(produto.getSubdescricao());
        }
        else
            textSubDescricao.setVisibility(View.GONE);

        // Up to five tags come from a slash-separated string. "A//C" puts A in tag 1, hides tag 2,
        // puts C in tag 3 and hides tags 4 and 5. Tags past the fifth are ignored.
        TextView[] tags = {textTag1, textTag2, textTag3, textTag4, textTag5};

        String[] strTags = produto.getTags().split("/");

        for (int i = 0; i < 5; i++)
        {
            if (i < strTags.length && !strTags[i].isEmpty())
                LayoutUtils.aplicarTagNaTextView(tags[i], strTags[i], this, "");
            else
                tags[i].setVisibility(View.GONE);
        }

        textEstoque.setText(Formatter.nfQuantidade.format(produto.getEstoque()));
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
        textEstoqueContabil.setText(String.format("(%s)", Formatter.nfQuantidade.format(produto.getEstoqueContabil())));
        // When stock counts but must not be shown, both stock texts are overwritten after being
        // filled above.
        if (Utilitarios.getParametros().isConsideraEstoqueMasNaoExibe())
        {
            textEstoque.setText(R.string.textEstoqueNaoinformado);
            textEstoqueContabil.setText(R.string.textEstoqueNaoinformado);
        }
        textCodCest.setText(produto.getCodProdutoCest());

        // A validity date formatted as 01/01/1900 is treated as no validity, and the row and its
        // separator are hidden.
        if (!Formatter.sdfDateBR.format(produto.getDataValidade()).equals("01/01/1900"))
            textDataValidade.setText(Formatter.sdfDateBR.format(produto.getDataValidade()));
        else
        {
            llytDataValidade.setVisibility(View.GONE);
            separatorDataValidade.setVisibility(View.GONE);
        }

        // Update time of the product in the branch table; any failure reading it shows
        // "unavailable" instead of aborting the screen.
        if (usaProdutoEstoque)
        {
            try
            {
                textDataHoraAtualizacaoProduto.setText(Produtos.getDataHoraAtualizacaoBR(banco, produto.getCodProduto()));
            }
            catch (Exception ex)
            {
                textDataHoraAtualizacaoProduto.setText(R.string.indisponivel);
            }
        }
        textDataHoraAtualizacaoEstoque.setText(Formatter.sdfDateTimeBR.format(produto.getDataHoraAtualizacao()));

        // The grouping dots are stripped so the keypad and parsing see only digits and a comma. A
        // price of 1.234,56 becomes "1234,56". Editing shows the saved price; a new item shows
        // precoEncargosRetorno.
        if (alterarQuantidade)
            editPreco.setText(Formatter.nfPreco.format(pedidoItem.getPrecoVenda()).replace(".", ""));
        else
            editPreco.setText(Formatter.nfPreco.format(precoEncargosRetorno).replace(".", ""));

        try
        {
            // This local shadows the field. QUANTIDADE from the extras only prefills a new item
            // when non-zero, while editing uses the field loaded from the database. Failures are
            // ignored, leaving the field empty.
            double qtdNoPedido = getIntent().getExtras().getDouble("QUANTIDADE");
            if (this.alterarQuantidade)
                editQuantidade.setText(Formatter.nfQuantidade.format(this.qtdNoPedido).replace(".", ""));
            else if (qtdNoPedido != 0.0)
                editQuantidade.setText(Formatter.nfQuantidade.format(qtdNoPedido).replace(".", ""));
        }
        catch (Exception ex)
        {
        }
        // Outside the try block, so this is the field qtdNoPedido, the quantity already in the
        // order.
        textProdutoNoPedido.setText(getResources().getString(R.string.mensagemInformacaoItemNoPedido, Formatter.nfQuantidade.format(qtdNoPedido)));
        textEstoqueAbaixoDoMinimo.setText(getResources().getString(R.string.mensagemProdutoEstoqueAbaixoMinimo, Formatter.nfQuantidade.format(produto.getEstoqueMinimo())));

    }

    /**
     * Every button and clickable layout shares this activity as listener. The two watchers are
     * added last, so everything written from preencherDadosProdutos onwards updates the legend.
     */
    private void inicializarEventos()
    {
        llytVendasProduto.setOnClickListener(this);
        llytDesenhoTecnico.setOnClickListener(this);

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
        btnLimpar.setOnClickListener(this);
        btnAtualizarEstoque.setOnClickListener(this);

        btnInserir.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);
        btnExcluir.setOnClickListener(this);
        btnInformacoes.setOnClickListener(this);
        btnPrecos.setOnClickListener(this);

        editPreco.setOnClickListener(this);

        // Once the price loses focus it is made non-focusable, so it can only get focus again by a
        // click on it, which onClick turns back into focusable.
        editPreco.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus == false)
                {
                    editPreco.setFocusableInTouchMode(false);
                    editPreco.setFocusable(false);
                    editPreco.requestFocus();
                }
            }
        });

        llytVendasProdutoRegistro.setOnClickListener(this);

        editPreco.addTextChangedListener(editChanged);
        editQuantidade.addTextChangedListener(editChanged);
    }

    private void inicializarObjetos()
    {
        textCodigoProduto = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom4_textCodigoProduto);
        textDescricao = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom4_textDescricao);
        textSubDescricao = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom4_textSubDescricao);
        textTag1 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom4_textTag1);
        textTag2 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom4_textTag2);
        textTag3 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom4_textTag3);
        textTag4 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom4_textTag4);
        textTag5 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom4_textTag5);
        textEstoque = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom4_textEstoque);
        textEstoqueContabil = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom4_textEstoqueContabil);
        textMultiplo = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom4_textMultiplo);
        textQtdMaxima = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom4_textQtdMaxima);
        textQtdMinima = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom4_textQtdMinimaVenda);
        textPeso = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom4_textPeso);
        textUnidadeMaster = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom4_textUnidadeMaster);
        textUnidadeVenda = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom4_textUnidadeVenda);
        textVolume = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom4_textVolume);

        textDataHoraAtualizacaoEstoque = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom4_textDataHoraAtualizaoEstoque);

        llytProdutoCasado = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom4_llytProdutosParaVendaCasado);

        llytLegenda = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom4_llytLegenda);

        llytGrupoProduto1 = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom4_llytGrupo1Container);
        llytGrupoProduto2 = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom4_llytGrupo2Container);
        llytGrupoProduto3 = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom4_llytGrupo3Container);

        textGrupoProduto1 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom4_textGrupo1);
        textGrupoProduto2 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom4_textGrupo2);
        textGrupoProduto3 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom4_textGrupo3);

        textLegendaGrupoProduto1 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom4_textLegendaGrupo1);
        textLegendaGrupoProduto2 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom4_textLegendaGrupo2);
        textLegendaGrupoProduto3 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom4_textLegendaGrupo3);

        textLegendaEsquerda = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom4_textLegendaEsquerda);
        textLegendaDireita = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom4_textLegendaDireita);
        textCodBarEan13 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom4_textCodProdutoEan13);
        textCodBarDun = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom4_textCodProdutoDun);
        textCodNcm = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom4_textCodProdutoNcm);
        textPeriodoPromocao = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom4_textPeriodoPromocao);

        editPreco = (EditText) findViewById(R.id.FrmPedidoInserirProdutosPCom4_editPreco);
        // TYPE_NULL keeps the system keyboard from opening; digits come only from the on-screen
        // buttons through BotaoTecladoVirtual.
        editPreco.setInputType(InputType.TYPE_NULL);
        editQuantidade = (EditText) findViewById(R.id.FrmPedidoInserirProdutosPCom4_editQuantidade);
        editQuantidade.setInputType(InputType.TYPE_NULL);

        btnAtualizarEstoque = (ImageButton) findViewById(R.id.FrmPedidoInserirProdutosPCom4_btnAtualizarAgora);

        btn0 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom4_btn0);
        btn1 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom4_btn1);
        btn2 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom4_btn2);
        btn3 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom4_btn3);
        btn4 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom4_btn4);
        btn5 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom4_btn5);
        btn6 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom4_btn6);
        btn7 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom4_btn7);
        btn8 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom4_btn8);
        btn9 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom4_btn9);
        btnDigito = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom4_btnDigito);
        btnLimpar = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom4_btnLimpar);
        llytSeparador = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom4_llytSeparador);
        btnInserir = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom4_btnInserir);
        btnCancelar = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom4_btnCancelar);
        btnExcluir = (ImageButton) findViewById(R.id.FrmPedidoInserirProdutosPCom4_btnExCluir);
        btnInformacoes = (ImageButton) findViewById(R.id.FrmPedidoInserirProdutosPCom4_btnInformacoes);
        btnPrecos = (ImageButton) findViewById(R.id.FrmPedidoInserirProdutosPCom4_btnPrecos);

        llytVendasProdutoContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom4_llytVendasProdutoContainer);
        llytVendasProduto = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom4_llytVendasProduto);
        llytDesenhoTecnicoContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom4_llytDesenhoTecnicoContainer);
        llytDesenhoTecnico = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom4_llytDesenhoTecnico);
        llytProdutoNoPedido = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom4_llytProdutoNoPedidoContainer);
        textProdutoNoPedido = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom4_textProdutoNoPedido);

        llytProdutoDestaqueContainer = findViewById(R.id.FrmPedidoInserirProdutosPCom4_llytProdutoDestaqueContainer);

        llytVendasProdutoContainerRegistro = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom4_llytVendasProdutoContainerRegistro);
        llytVendasProdutoRegistro = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom4_llytVendasProdutoRegistro);

        llytEstoqueAbaixoMinimoContainer = findViewById(R.id.FrmPedidoInserirProdutosPCom4_llytProdutoEstoqueAbaixoMinimoContainer);
        textEstoqueAbaixoDoMinimo = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom4_textEstoqueAbaixoDoMinimo);

        llytPositivadoMes = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom4_llytProdutoPositivadoMesContainer);

        llytOqueVoceQuerFazer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom4_llytOqueVoceQuerFazer);

        llytProdutoComFotoContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom4_llytProdutoComFotoContainer);
        llytProdutoComFoto = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom4_llytFotosProduto);
        llytCompartilharWhatsapp = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom4_llytCompartilharWhatsapp);
        llytCompartilharWhatsappContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom4_llytCompartilharWhatsappContainer);
        llytQtdMaxima = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom4_llytQtdMaxima);
        viewSeparador = (View) findViewById(R.id.FrmPedidoInserirProdutosPCom4_viewSeparador);

        llytProdutoCasadoContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom4_llytProdutoCasadoContainer);

        sviewPCom4 = (ScrollView) findViewById(R.id.FrmPedidoInserirProdutosPCom4_sviewPCom4);

        llytDataHoraAtualizacaoProduto = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom4_LlytDataHoraAtualizacaoTabelaProduto);
        textDataHoraAtualizacaoProduto = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom4_textDataHoraAtualizacaoTabelaProduto);
        textCodCest = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom4_textCodProdutoCest);
        textDataValidade = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom4_textDataValidade);
        llytDataValidade = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom4_llytDataValidade);
        separatorDataValidade = ((View) findViewById(R.id.FrmPedidoInserirProdutosPCom4_separatorDataValidade));
    }

    /**
     * Configura o tamanho dos botoes do teclado virtual em telas grandes. Carrega os parametros do banco que definem o tamanho dos botoes.
     * Em telas menores nada altera
     */
    private void carregarTamanhoTecladoVirtual()
    {
        // Masking screenLayout gives the size class; small and normal screens keep the layout
        // defaults, while large and xlarge get the sizes from the parameters.
        int device_size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (device_size < Configuration.SCREENLAYOUT_SIZE_LARGE)
            return;

        int paddingLeft = Utilitarios.getParametros().getTecladoNumericoPaddingLeft();
        int paddingTop = Utilitarios.getParametros().getTecladoNumericoPaddingTop();
        int paddingRight = Utilitarios.getParametros().getTecladoNumericoPaddingRight();
        int paddingBottom = Utilitarios.getParametros().getTecladoNumericoPaddingBottom();
        int fontSize = Utilitarios.getParametros().getTecladoNumericoFontSize();

        int leftRightPaddingSeparador = Utilitarios.getParametros().getSeparadorPaddingLeftRight();
        llytSeparador.setPadding(leftRightPaddingSeparador, 0, leftRightPaddingSeparador, 0);

        btn1.setTextSize(fontSize);
        btn1.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        btn2.setTextSize(fontSize);
        btn2.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        btn3.setTextSize(fontSize);
        btn3.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        btn4.setTextSize(fontSize);
        btn4.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        btn5.setTextSize(fontSize);
        btn5.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        btn6.setTextSize(fontSize);
        btn6.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        btn7.setTextSize(fontSize);
        btn7.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        btn8.setTextSize(fontSize);
        btn8.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        btn9.setTextSize(fontSize);
        btn9.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        btn0.setTextSize(fontSize);
        btn0.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        btnDigito.setTextSize(fontSize);
        btnDigito.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        btnLimpar.setTextSize(fontSize);
        btnLimpar.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

    }

    /**
     * Loads the promotion header and the price table row, then derives cost, table, maximum and
     * minimum prices and precoEncargosRetorno. It runs from onCreate and again after an online
     * refresh of the promotion row.
     */
    private void calcularPrecoProdutos()
    {
        tabelaPromocao = PComPromoCliCab.getByCodPromo(banco, tabelaPromocaoProduto.getCodPromo());
        // The price table row supplies cost and the tax data that the legend, IPI and ST
        // calculations read later.
        tabela = new TabelasPrecos(banco).getByTabelaProduto(cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true), produto.getCodProduto(), calcularSt);
        precoCusto = FrmPedidoInserirProdutosPcom.calcularValorCusto(tabela.getPrecoCusto());
        // The promotion header's flags decide whether payment term charges and readjustment are
        // applied to the promotion price.
        precoTabela = FrmPedidoInserirProdutosPcom.calcularValorTabela(tabelaPromocaoProduto.getPreco(), cliente, encargosPrazo, tabelaPromocao.isAplicarEncargos(),
                tabelaPromocao.isAplicarReajuste());
        precoMaximo = FrmPedidoInserirProdutosPcom.calcularValorMaximo(tabelaPromocaoProduto.getAcrescimo(),
        		precoTabela);
        // The minimum comes from the promotion price and its discount, with 4 passed as the
        // policy.
        precoMinimo = FrmPedidoInserirProdutosPcom.calcularValorMinimo(null,precoTabela,  tabelaPromocaoProduto.getPreco(), tabelaPromocaoProduto.getDesconto(true), 4);

        // Clamps retorno to the promotion margins. With a discount of 5 a retorno of -8 becomes
        // -5; with a surcharge of 3 a retorno of 4 becomes 3. Zero stays zero.
        if (retorno < 0.0)
        {
            double descontoMaximo = tabelaPromocaoProduto.getDesconto(true) * -1;
            if (retorno < descontoMaximo)
                retorno = descontoMaximo;
        }
        else if (retorno > 0.0)
        {
            if (retorno > tabelaPromocaoProduto.getAcrescimo())
                retorno = tabelaPromocaoProduto.getAcrescimo();
        }

        // With precoTabela 100 and retorno -5 the price becomes 100 * 0.95 = 95. When the header
        // does not apply retorno, the table price is used as is.
        if (tabelaPromocao.isAplicarRetorno())
            precoEncargosRetorno = precoTabela * ((retorno / 100) + 1);
        else
            precoEncargosRetorno = precoTabela;
    }

    /**
     * Opens the predefined price list only when the promotion row has a surcharge or discount. Any
     * failure while building or showing it hides the prices button. Without margins the price
     * field is also locked against focus.
     */
    private void carregarListaDePrecos()
    {
        if (tabelaPromocaoProduto.getAcrescimo() > 0 || tabelaPromocaoProduto.getDesconto(true) > 0)
        {
            try
            {
                carregarListaPrecos();

                indexPrecoSelecionado = listaValoresPreDefinidos.index;
                acrescimoDescontoSelecionado = listaValoresPreDefinidos.listaPercentual.get(indexPrecoSelecionado);

                criarAlertPrecosPreenchidos();
            }
            catch (Exception e)
            {
                btnPrecos.setVisibility(android.view.View.GONE);
            }
        }
        else
        {
            editPreco.setFocusable(false);
            btnPrecos.setVisibility(android.view.View.GONE);
        }
    }

    /**
     * Parses the currently typed price without a handler and builds the list around precoTabela.
     * The result also tells which row matches that price.
     */
    private void carregarListaPrecos()
    {
    	double precoVenda = FrmPedidoInserirProdutosPcom.ValidarPrecoVenda(editPreco,this,null);
    	listaValoresPreDefinidos = FrmPedidoInserirProdutosPcom.listaValoresPreDefinidos(
    			precoTabela, precoVenda, false, produto, tabelaPromocaoProduto, 
    			tabela, calcularSt, cliente,parametrosComSuporteTesteUnitarios);
    }

    /**
     * Uses this activity as the choice listener, so picking a row lands in
     * onClick(DialogInterface, int). After show the dialog is widened to 340 dp and the list is
     * scrolled by half the window height.
     */
    private void criarAlertPrecosPreenchidos()
    {
        aPrecosPreenchidos = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerValores).setSingleChoiceItems(listaValoresPreDefinidos.listaGeral.toArray(new Spanned[0]), indexPrecoSelecionado, this)
                .create();

        if (aPrecosPreenchidos != null)
        {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(aPrecosPreenchidos.getWindow().getAttributes());
            int largura = lp.width;
            aPrecosPreenchidos.show();
            aPrecosPreenchidos.getWindow().setLayout(Utilitarios.dptoInt(340, this), LinearLayout.LayoutParams.WRAP_CONTENT);
            aPrecosPreenchidos.getListView().scrollTo(0, (aPrecosPreenchidos.getWindow().getAttributes().height / 2));
        }
    }

    /**
     * Dispatches every click by view id. The order of the checks does not matter because the ids
     * are distinct.
     */
    public void onClick(View v)
    {
        if (v.getId() == R.id.FrmPedidoInserirProdutosPCom4_btnExCluir)
            excluir();
        else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom4_btnInserir)
            prepararItemPedido();
        else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom4_btnCancelar)
            cancelar();
        else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom4_btn0)
            BotaoTecladoVirtual(0);
        else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom4_btn1)
            BotaoTecladoVirtual(1);
        else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom4_btn2)
            BotaoTecladoVirtual(2);
        else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom4_btn3)
            BotaoTecladoVirtual(3);
        else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom4_btn4)
            BotaoTecladoVirtual(4);
        else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom4_btn5)
            BotaoTecladoVirtual(5);
        else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom4_btn6)
            BotaoTecladoVirtual(6);
        else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom4_btn7)
            BotaoTecladoVirtual(7);
        else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom4_btn8)
            BotaoTecladoVirtual(8);
        else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom4_btn9)
            BotaoTecladoVirtual(9);
        else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom4_btnDigito)
            BotaoTecladoVirtual();
        else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom4_btnLimpar)
        {
            // Clear empties whichever field has focus; with neither focused it does nothing.
            if (editQuantidade.isFocused())
                editQuantidade.setText("");
            else if (editPreco.isFocused())
                editPreco.setText("");
        }
        else if(v.getId() == R.id.FrmPedidoInserirProdutosPCom4_llytVendasProdutoRegistro)
        	aProdutosPositivadosRegistroVenda.show();
        else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom4_btnInformacoes)
        {
            // Builds the information tooltip from the current fields and prices and anchors it to
            // the information button.
            FrmPedidoInserirProdutosPcom.preencherTooltipInformacoes(
            		editPreco, editQuantidade,
            		produto,
            		numeroPedido,
            		pedidoItem, this,
            		tabela, calcularSt,
            		null, precoTabela,
            		precoMaximo, precoMinimo,
            		precoCusto,retorno,false, true,
            		4, null, cliente,tabelaPromocaoProduto.getDataHoraAtualizacao()).show(btnInformacoes);
        }
        else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom4_btnPrecos)
            carregarListaDePrecos();
        else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom4_llytVendasProduto)
            aProdutosPositivados.show();
        else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom4_llytObservacoesProduto)
            aObservacoes.show();
        else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom4_editPreco)
        {
            editPreco.setFocusableInTouchMode(true);
            editPreco.setFocusable(true);
            editPreco.requestFocus();
        }
        else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom4_btnAtualizarAgora)
        {

            // Refuses a new refresh while the lock is active; 2500 ms remaining shows ceil(2.5) =
            // 3 seconds.
            long tempoRestante = BloqueioConexaoTimer.getTempoRestante(this, "bloqueio_atualizar_produto");
            if (tempoRestante > 0)
            {
                Toast.makeText(this, "Aguarde mais " + (int) Math.ceil(tempoRestante / 1000.0) + " segundos antes de atualizar novamente", Toast.LENGTH_SHORT).show();
                return;
            }

            String dataHoraReq = Formatter.sdfDateTimeBR3.format(new Date());

            final ProgressDialog pDialog = ProgressBarCreator.getProgressDialog(this);
            pDialog.setMessage("Conectando em:\n" + Utilitarios.getParametros().getHostModuloVendas() + "\n \n" + getString(R.string.aguarde));
            // Consuming every key, back included, keeps the progress dialog from being dismissed
            // while the request runs.
            pDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    return true;
                }
            });
            // Both handlers are created here on the UI thread, so runnables posted to them from
            // the worker thread run on the UI thread.
            final Handler handlerProduto = new Handler();
            
            final Handler handlerTabelaPreco = new Handler();
            // The online call runs off the UI thread. Afterwards two runnables are posted to the
            // same handler and run in posting order. The first locks the timer and reloads product
            // and quantities; the second reloads the promotion row and price.
            Thread atualizarProduto = new Thread()
            {
                public void run()
                {
                    ModuloOnLine.atualizarProduto(FrmPedidoInserirProdutosPcom4.this, produto, banco, pDialog, handlerProduto, handlerTabelaPreco, codFilial,4, dataHoraReq);
                    handlerProduto.post(new Runnable()
                    {
                        public void run()
                        {
                            BloqueioConexaoTimer.bloquear(FrmPedidoInserirProdutosPcom4.this, "bloqueio_atualizar_produto",
                                    Utilitarios.getParametros().getTempoTimerModuloOnline());

                            atualizaouModuloOnline = true;
                            // Reloads the product and redraws stock, volume and weight, then
                            // copies back the refreshed product and order quantities so later
                            // checks use them.
                            FrmPedidoInserirProdutosPcom.RetornoAtualizarProduto retornoAtualizarProduto = FrmPedidoInserirProdutosPcom.atualizarProduto(produto, banco, codFilial, numeroPedido, nomeTabela,qualEstoque, controlaEstoqueProdutos, textEstoque, textEstoqueContabil, textVolume, textPeso);

                            produto = retornoAtualizarProduto.getProduto();

                            qtdNoPedido = retornoAtualizarProduto.getQtdNoPedido();
                            qtdNoTroca = retornoAtualizarProduto.getQtdNoTroca();
                            qtdNoBonif = retornoAtualizarProduto.getQtdNoBonif();

                            // When the price table is also refreshed, the timestamps are left to
                            // the second runnable, which writes them from the promotion row.
                            if (!Utilitarios.getParametros().isModuloOnLineAtualizarTabelaPreco())
                            {
                                try
                                {
                                    textDataHoraAtualizacaoEstoque.setText(ptSDF.format(produto.getDataHoraAtualizacao()));
                                    textDataHoraAtualizacaoProduto.setText(Produtos.getDataHoraAtualizacaoBR(banco, produto.getCodProduto()));
                                }
                                catch (Exception ex)
                                {
                                    textDataHoraAtualizacaoEstoque.setText(R.string.indisponivel);
                                }
                            }

                        }
                    });
                    handlerProduto.post(new Runnable()
                    {
                        public void run()
                        {
                            atualizaouModuloOnline = true;
                            // Reloading the promotion row also rewrites the price field,
                            // discarding any price the user had typed.
                            atualizarTabela(tabelaPromocaoProduto);
                            try
                            {
                                textDataHoraAtualizacaoEstoque.setText(ptSDF.format(tabelaPromocaoProduto.getDataHoraAtualizacao()));
                                textDataHoraAtualizacaoProduto.setText(Produtos.getDataHoraAtualizacaoBR(banco, produto.getCodProduto()));
                            }
                            catch (Exception ex)
                            {
                                textDataHoraAtualizacaoEstoque.setText(R.string.indisponivel);
                            }

                        }
                    });
                }
            };
            atualizarProduto.start();
        }
        else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom4_llytDesenhoTecnico)
        {
            // Opens the drawing screen on the same folder and file name used by cancelar and the
            // insert check. Its result returns through onActivityResult with request 0.
            Intent intent = new Intent(this, FrmDesenhoTecnico.class);
            intent.putExtra("DESENHO_TECNICO", nomePastaDesenhos + pedidoItem.getNomeDesenhoTecnico());
            // With repeats allowed the drawing screen is always told the drawing is not in the
            // order yet.
            if (Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido())
                intent.putExtra("DESENHO_TECNICO_CONSTA_PEDIDO", false);
            else
                intent.putExtra("DESENHO_TECNICO_CONSTA_PEDIDO", produtoConstaPedido);
            intent.putExtra("DESENHO_TECNICO_OBRIGATORIO", produto.getDesenhoTecnicoObrigatorio().equals("1") ? true : false);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Adds the decimal comma at most once to the focused field: "12" becomes "12," with the cursor
     * at the end, while "12,5" is left as is.
     */
    private void BotaoTecladoVirtual()
    {
        if (editQuantidade.isFocused())
        {
            String texto = editQuantidade.getText().toString();
            if (!texto.contains(","))
            {
                editQuantidade.setText(String.format("%s,", texto));
                editQuantidade.setSelection(texto.length() + 1);
            }
        }
        else if (editPreco.isFocused())
        {
            String texto = editPreco.getText().toString();
            if (!texto.contains(","))
            {
                editPreco.setText(String.format("%s,", texto));
                editPreco.setSelection(texto.length() + 1);
            }
        }
    }

    /**
     * Appends the digit to the focused field and puts the cursor after it: "12," plus 5 gives
     * "12,5" with the cursor at 4. With neither field focused the press is ignored.
     */
    private void BotaoTecladoVirtual(int valor)
    {
        if (editQuantidade.isFocused())
        {
            String texto = editQuantidade.getText().toString();
            editQuantidade.setText(String.format("%s%d", texto, valor));
            editQuantidade.setSelection(texto.length() + 1);
        }
        else if (editPreco.isFocused())
        {
            String texto = editPreco.getText().toString();
            editPreco.setText(String.format("%s%d", texto, valor));
            editPreco.setSelection(texto.length() + 1);
        }
    }

    /**
     * Returns result code 10 and settles the drawing file before closing: it is flagged in the
     * database for an item already stored, and deleted for an item that was never inserted.
     */
    private void cancelar()
    {
        Intent retorno = new Intent();
        retorno.putExtra("CODPRODUTO", produto.getCodProduto());
        retorno.putExtra("ATUALIZOU", atualizaouModuloOnline);
        retorno.putExtra("POLITICA_COMERCIAL", 4);

        setResult(10, retorno);

        // Same folder plus name built in onCreate, so this is the file the drawing screen may have
        // created.
        File fileDesenhotecnico = new File(nomePastaDesenhos + pedidoItem.getNomeDesenhoTecnico());

        // caso o produto tenha desenho tecnico e ja consta pedido, indica que possui o desenho
        if ((produtoConstaPedido && !Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido())
                || (alterarQuantidade && Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido()))
        {
            if (fileDesenhotecnico.exists())
            {
                // Records that the stored item has a drawing, marked with "1", for this order,
                // product and item sequence in the current table.
                PedidosItens.atualizarTemDesenhoTecnico(banco, numeroPedido, produto.getCodProduto(), pedidoItem.getNomeDesenhoTecnico(), "1", pedidoItem.getSequencial(),
                        nomeTabela);
            }
        }
        else
        {
            // caso o Produto tenha desenho mas nao consta pedido exclui do SD para
            // evitar duplicidades
            if (fileDesenhotecnico.exists())
            {
                fileDesenhotecnico.delete();
            }
        }

        this.finish();
    }

    /**
     * After confirmation it returns result code 3 with the drawing name and whether that file
     * exists ("1" or "0"). No database change is made here.
     */
    private void excluir()
    {
        new AlertDialog.Builder(this).setTitle(R.string.tituloAlertConfirmacao).setMessage(R.string.mensagemConfirmacaoExcluirProduto).setNegativeButton("Cancelar", null).setPositiveButton(
                "Ok", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent retorno = new Intent();
                        retorno.putExtra("CODPRODUTO", produto.getCodProduto());
                        retorno.putExtra("ATUALIZOU", atualizaouModuloOnline);
                        retorno.putExtra("POLITICA_COMERCIAL", 4);

                        // recebe um valor '0' ou '1' se tem um arquivo c o nome do desenho
                        File excluirDesenho = new File(nomePastaDesenhos + pedidoItem.getNomeDesenhoTecnico());

                        retorno.putExtra("TEM_DESENHO_TECNICO", (excluirDesenho.exists() ? "1" : "0"));
                        retorno.putExtra("DESENHO_TECNICO", pedidoItem.getNomeDesenhoTecnico());

                        setResult(3, retorno);

                        finish();
                    }
                }).create().show();
    }

    /**
     * Prepara o item do pedido para ser inserido no banco, chamando a funcao que realiza os ultimos calculos. Chama a funcao da classe
     * FrmPedidoInserirProdutosPcom para validar o preco. Chama a funcao da classe FrmPedidoInserirProdutosPcom para validar a quantidade.
     */
    public void prepararItemPedido()
    {
        /********** Verifica preenchimento do documento **********/

        if ("1".equals(produto.getControlado()))
        {
            // Controlled products need a valid client document. Missing, expired and invalid-date
            // documents each stop with their own alert, and any other status lets the checks
            // continue.
            ClienteProdutoControlado.Resultado resultado = ClienteProdutoControlado.validarDocumento(banco, cliente.getCodCliente(), produto.getCodProduto());
            switch (resultado.getStatus())
            {
                case SEM_DOCUMENTO:
                    new AlertDialog.Builder(this).setTitle(R.string.textTituloProdutoControlado).setMessage(R.string.mensagemErrorProdutoControladoSemDocumento)
                            .setPositiveButton("Ok", null).create().show();
                    return;
                case DOCUMENTO_VENCIDO:
                    new AlertDialog.Builder(this).setTitle(R.string.textTituloDocumentoVencido)
                            .setMessage(getString(R.string.mensagemErrorProdutoControladoDocumentoVencido, resultado.getDataValidade()))
                            .setPositiveButton("Ok", null).create().show();
                    return;
                case DATA_INVALIDA:
                    new AlertDialog.Builder(this).setTitle(R.string.textTituloDocumentoInvalido)
                            .setMessage(R.string.mensagemErrorProdutoControladoDataInvalida).setPositiveButton("Ok", null).create().show();
                    return;
                default:
                    break;
            }
        }

        /********** Verifica validade do sistema ************/
        if (!RotinasSegurancaUtils.verificarValidadeSistema(this, false))
        {
            new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorDataValidadeExpiradaSistema)
                    .setMessage("Data de validade do sistema expirada. É necessário conexão para liberação!").setPositiveButton("Ok", null)
                    .create().show();
            return;
        }

        /*********************** Início das validações *******************/

        double precoUnitario = FrmPedidoInserirProdutosPcom.ValidarPrecoVenda(editPreco, this, handler);
        double quantidade = FrmPedidoInserirProdutosPcom.ValidarQuantidade(produto, editQuantidade, this, handler);

        // A price of zero or less is treated as the product being unavailable for sale.
        if (precoUnitario <= 0)
        {
            new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorProdutoIndisponivel).setPositiveButton("Ok", null).setMessage(
                    getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda)).create().show();
            return;
        }

        long dataAtual = new Date().getTime();

        // A quantity of zero or less returns without any dialog from this method.
        if (quantidade <= 0)
            return;
        else if (produto.getQtdMaximaPedido() != 0 && quantidade > produto.getQtdMaximaPedido())
        {
            String mensagem = getResources().getString(R.string.mensagemAtencaoProdutoQtdMaiorQueAPermitida, Formatter.nfQuantidade.format(produto.getQtdMaximaPedido()));
            new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorQuantidadeInvalida).setPositiveButton("Ok", null).setMessage(mensagem).create().show();
            return;
        }
        else if (dataAtual < tabelaPromocao.getDataInicio().getTime() || dataAtual > tabelaPromocao.getDataFim().getTime())
        {
            new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorProdutoIndisponivel).setMessage(
                    getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVendaPorEstarForaDoPeriodoDeVendaPermitido)).create().show();
            return;
        }

        // o multiplo é validado sobre a quantidade somada ao que já consta no pedido
        double quantidadeComPedido = quantidade;
        // The quantities already in the order are added only when the sale quantity is above zero.
        // Example: typing 6 with 4 sold, 1 exchanged and 0 bonus checks the multiple against 11.
        if (qtdNoPedido > 0.0)
        {
            quantidadeComPedido += (qtdNoPedido + qtdNoTroca + qtdNoBonif);
        }

        // Rebuilt here so the index and percentage sent to inserirItemPedido match the price being
        // inserted, replacing any earlier choice from the prices dialog.
        carregarListaPrecos();

        indexPrecoSelecionado = listaValoresPreDefinidos.index;
        acrescimoDescontoSelecionado = listaValoresPreDefinidos.listaPercentual.get(indexPrecoSelecionado);

        if (FrmPedidoInserirProdutosPcom.ValidarMultiploQtdMininaVenda(quantidadeComPedido, produto, this, handler) == false)
        {
            return;
        }

        if (FrmPedidoInserirProdutosPcom.ValidaAceitaVendaProdutoSemEstoque(qualEstoque, produto, this, handler,alterarQuantidade,null) == false)
        {
            return;
        }

        // Stock control gets the new quantity plus exchanges, and separately everything already in
        // the order.
        double quantidadeTotalNoPedido = quantidade + qtdNoTroca;
        double quantidadeTotalNoPedidoBonificado = qtdNoPedido + qtdNoTroca + qtdNoBonif;

        if (FrmPedidoInserirProdutosPcom.ValidaControlaEstoqueProdutos(quantidadeTotalNoPedido, quantidadeTotalNoPedidoBonificado, qualEstoque, produto, controlaEstoqueProdutos, this, handler,null) == false)
        {
            return;
        }

        // Item totals with price, IPI and ST, each scaled by quantity and volume. They are only
        // used for the credit limit check below.
        double totalByItem = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(precoUnitario, quantidade, produto.getQtdVolume(),parametrosComSuporteTesteUnitarios);

        double totalByItemIPI = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(FrmPedidoInserirProdutosPcom.calcularIpi(precoUnitario,tabela,parametrosComSuporteTesteUnitarios),
                quantidade, produto.getQtdVolume(),parametrosComSuporteTesteUnitarios);

        double totalByItemSomarST = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(FrmPedidoInserirProdutosPcom.calcularSt(precoUnitario,tabela,calcularSt,cliente,produto,parametrosComSuporteTesteUnitarios),
                quantidade, produto.getQtdVolume(),parametrosComSuporteTesteUnitarios);


        if (FrmPedidoInserirProdutosPcom.ValidaLimiteCredito(saldoCliente, totalPedioIpi, totalPedioSt, totalByItem, totalByItemIPI, totalByItemSomarST, this, handler,
                alterarQuantidade,banco,produto.getCodProduto(),numeroPedido,nomeTabela,prazoPagBase) == false)
        {
            return;
        }

        // A mandatory drawing must already exist as a file before the item can be inserted.
        File fileDesenhotecnico = new File(nomePastaDesenhos + pedidoItem.getNomeDesenhoTecnico());

        if (!fileDesenhotecnico.exists() && produto.getDesenhoTecnicoObrigatorio().equals("1"))
        {
            new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setMessage(R.string.mensagemErrorDesenhoTecnicoObrigatorio).setPositiveButton("Ok", null).create().show();
            return;

        }

        /********************* Fim das validações, prepara para inserir o item no pedido ******************/

        final DialogInterface.OnClickListener TratarDialog = new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                FrmPedidoInserirProdutosPcom4.this.onClick(editPreco);
            }
        };

        // Final copies so the anonymous confirmation listener can capture them.
        final double precoMinimoF = precoMinimo;
        final double quantidadeF = quantidade;
        final double precoUnitarioF = precoUnitario;

        // Shared by the out-of-range and insufficient-stock dialogs: the positive button inserts
        // the item, and any other button returns focus to the price.
        final DialogInterface.OnClickListener TratarDialogConfirmaInclusao = new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {

                if (which == DialogInterface.BUTTON_POSITIVE)
                {

                    FrmPedidoInserirProdutosPcom.inserirItemPedido(alterarQuantidade, numeroPedido, cliente, nomePastaDesenhos, precoUnitarioF, precoTabela, tabelaPromocaoProduto.getPreco(), precoCusto, retorno, quantidadeF, 0, produto, pedidoItem, tabela, FrmPedidoInserirProdutosPcom4.this, true, 4,null, codGrupoPcom, "0", 0, tabelaPromocao
                            .isAplicarEncargos(), tabelaPromocao.isAplicarRetorno(), tabelaPromocao.isAplicarReajuste(),handler,indexPrecoSelecionado,atualizaouModuloOnline,acrescimoDescontoSelecionado,prazoPagBase,null,0,0,false);
                }
                else
                {
                    editPreco.requestFocus();
                }

            }
        };

        // Above the maximum, the helper shows its dialog and returns true, and the insert stops
        // here.
        if (FrmPedidoInserirProdutosPcom.isPrecoAcimaPermitido(precoUnitarioF, precoMaximo, this, TratarDialog) == true)
            return;

        // A false result means the price was refused as too low and its dialog is already showing.
        if (FrmPedidoInserirProdutosPcom.validarPrecoAbaixoPermitido(precoUnitarioF, tabelaPromocaoProduto.getPreco(), precoMinimoF, precoCusto, 4, this, TratarDialog,
                editPreco) == false)
            return;

        // Settings 1 and 2 are handled the same way here: a price outside the minimum and maximum
        // asks for confirmation, and only "Sim" inserts. Any other value skips this step.
        if (Utilitarios.getParametros().getAceitaVendaPrecoForaPermitido() == 1)
        {
            if (precoUnitarioF > precoMaximo || precoUnitarioF < precoMinimoF)
            {
                new AlertDialog.Builder(this).setMessage(R.string.mensagemConfirmacaoPrecoForaLimite).setTitle(R.string.tituloAlertPrecoForadoLimite).setPositiveButton("Sim", TratarDialogConfirmaInclusao).setNegativeButton(
                        "Não", null).create().show();
                return;

            }

        }
        else if (Utilitarios.getParametros().getAceitaVendaPrecoForaPermitido() == 2)
        {
            if (precoUnitarioF > precoMaximo || precoUnitarioF < precoMinimoF)
            {
                new AlertDialog.Builder(this).setMessage(R.string.mensagemConfirmacaoPrecoForaLimite).setTitle(R.string.tituloAlertPrecoForadoLimite).setPositiveButton("Sim", TratarDialogConfirmaInclusao).setNegativeButton(
                        "Não", null).create().show();
                return;
            }
        }

        // avisa quando a quantidade não é atendida pelo estoque
        if (Utilitarios.getParametros().isAvisarQuantidadeNaoAtendida() && FrmPedidoInserirProdutosPcom.validarProdutoSemEstoque(quantidadeF, produto, qualEstoque))
        {
            new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorQuantidadeInvalida).setMessage(R.string.mensagemErrorQuantidadeAcimaEstoque).setPositiveButton("Ok",
                    TratarDialogConfirmaInclusao).setNegativeButton("Cancelar",null).create().show();
            return;
        }

        // Reached only when no confirmation dialog was needed; the call and its arguments are the
        // same as in the confirmation listener.
        FrmPedidoInserirProdutosPcom.inserirItemPedido(alterarQuantidade, numeroPedido, cliente, nomePastaDesenhos, precoUnitarioF, precoTabela, tabelaPromocaoProduto.getPreco(), precoCusto, retorno, quantidadeF, 0, produto, pedidoItem, tabela, FrmPedidoInserirProdutosPcom4.this, true, 4,null, codGrupoPcom, "0", 0, tabelaPromocao.isAplicarEncargos(), tabelaPromocao.isAplicarRetorno(), tabelaPromocao.isAplicarReajuste(),handler,indexPrecoSelecionado,atualizaouModuloOnline,acrescimoDescontoSelecionado, prazoPagBase,null,0,0,false);
    }

    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    /**
     * Handles only the predefined price dialog. The chosen row sets the index and percentage, and
     * its display text is split back into the price and quantity fields.
     */
    public void onClick(DialogInterface dialog, int which)
    {
        if (dialog == aPrecosPreenchidos)
        {
            indexPrecoSelecionado = which;
            acrescimoDescontoSelecionado = listaValoresPreDefinidos.listaPercentual.get(indexPrecoSelecionado);
            
            String text = listaValoresPreDefinidos.listaGeral.get(indexPrecoSelecionado).toString();
            FrmPedidoInserirProdutosPcom.splitListaValoresPreDefinidos(editPreco,editQuantidade,text);
            aPrecosPreenchidos.dismiss();
        }
    }

    /**
     * Joins every OBSERVACOES row with a blank line between them for the dialog, while the inline
     * text shows only the first row. Rows "A" and "B" give "A\n\nB". Without rows the container is
     * hidden and no listener is set.
     */
    public void verificarObservacoesProduto()
    {
        Cursor produtosObservacoes = new ProdutosObservacoes(banco).getAllByProduto(produto.getCodProduto());
        LinearLayout llytObservacoesProduto = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom4_llytObservacoesProduto);
        // This field is assigned here and not in inicializarObjetos, so the method must run before
        // esconderObjetosNaoUtilizados reads it.
        llytObservacoesProdutoContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom4_llytObservacoesProdutoContainer);
        TextView textObservacoesProduto = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom4_textObservacoes);
        boolean result;
        if (produtosObservacoes.getCount() > 0)
        {

            StringBuilder builder = new StringBuilder();

            result = produtosObservacoes.moveToFirst();
            textObservacoesProduto.setText(produtosObservacoes.getString(produtosObservacoes.getColumnIndexOrThrow("OBSERVACOES")));
            while (result)
            {
                builder.append(produtosObservacoes.getString(produtosObservacoes.getColumnIndexOrThrow("OBSERVACOES")));
                result = produtosObservacoes.moveToNext();
                // separa as observações quando ainda houver uma próxima
                if (result)
                    builder.append("\n\n");
            }

            aObservacoes = new AlertDialog.Builder(this).setMessage(builder.toString()).setTitle(R.string.tituloAlertObservacoesProduto).setPositiveButton("Ok", null).create();
            llytObservacoesProduto.setOnClickListener(this);
        }
        else
        {
            llytObservacoesProdutoContainer.setVisibility(LinearLayout.GONE);
        }
    }

    /**
     * Reloads the promotion row by its promotion code and this product, recomputes every price,
     * and overwrites the price field with the new precoEncargosRetorno.
     */
    private void atualizarTabela(PComPromoClienteProdBase tabelaAntiga)
    {
        // atualiza a tabela de preços do cliente
       tabelaPromocaoProduto = PComPromoCliProd.getByClienteCab(banco, tabelaAntiga.getCodPromo(), produto.getCodProduto(), classPedBloqueiaAlterarPreco);

        calcularPrecoProdutos();


        editPreco.setText(Formatter.nfPreco.format(precoEncargosRetorno).replace(".", ""));

    }

    /**
     * Any request that ends with code 1, in practice the drawing screen, presets result 1 for the
     * caller. A later setResult from cancel, delete or back replaces it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode ==1){
            Intent retorno = new Intent();
            retorno.putExtra("CODPRODUTO", produto.getCodProduto());
            retorno.putExtra("ATUALIZOU", atualizaouModuloOnline);
            retorno.putExtra("POLITICA_COMERCIAL", 4);
            setResult(1, retorno);
        }
    }

    /**
     * Adapter over the past-sales cursor. Rows are read by position, getItem returns null and
     * getItemId returns 0, so only getView carries data.
     */
    class ProdutosVendaClienteAdapter extends BaseAdapter
    {
        Context context;
        Cursor cItens;

        ProdutosVendaClienteAdapter(Context context, Cursor cItens){
            this.context = context;
            this.cItens = cItens;
        }

        public int getCount()
        {
            return cItens.getCount();
        }

        public Object getItem(int idx)
        {
            return null;
        }

        public long getItemId(int idx)
        {
            return 0;
        }

        public View getView(int idx, View convertView, ViewGroup parent)
        {
            // The cursor is moved to the row before any column is read, and a recycled row view is
            // reused when one is given.
            cItens.moveToPosition(idx);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = convertView;
            if (convertView == null)
                view = inflater.inflate(R.layout.frm_pedido_lista_positivacao_cliente, null);

            TextView textDataHora = (TextView) view.findViewById(R.id.FrmPedido_tbllPositivacaoCliente_Item_textDataHora);
            TextView textQuantidade = (TextView) view.findViewById(R.id.FrmPedido_tbllPositivacaoCliente_Item_textQuantidade);
            TextView textPreco = (TextView) view.findViewById(R.id.FrmPedido_tbllPositivacaoCliente_Item_textPreco);

            // Fills date, quantity and price from the DATA, QUANTIDADE and PRECO columns; a
            // missing column throws from getColumnIndexOrThrow.
            textDataHora.setText(Formatter.convertDate(cItens.getString(cItens.getColumnIndexOrThrow("DATA"))));
            textQuantidade.setText(Formatter.nfQuantidade.format(cItens.getDouble(cItens.getColumnIndexOrThrow("QUANTIDADE"))));
            textPreco.setText(Formatter.nfPreco.format(cItens.getDouble(cItens.getColumnIndexOrThrow("PRECO"))));

            return view;
        }
    }
}
