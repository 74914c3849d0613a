/*
 * Shows one product inside an order under commercial policy 6. The user keys in quantity and unit
 * price on an on-screen keypad, and the item is recorded together with a computed bonus quantity
 * and a bonus product. onCreate reads the product, price table, payment term, customer and order
 * context from the launching intent, loads the quantities already in the order, and computes the
 * allowed price band before building and filling the views in a fixed order. The Insert button
 * runs prepararItemPedido, a chain of checks that stops at the first failure before handing the
 * item to the shared insert routine in FrmPedidoInserirProdutosPcom. Each exit path sets a numeric
 * result code plus the product code and the policy number 6 for the calling screen.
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
import br.com.calleria.bo.PComBonificacao;
import br.com.calleria.bo.ParametrosComSuporteTesteUnitarios;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.ProdutoCasado;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.ProdutosObservacoes;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.bo.VendaItem;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PComBonificacaoBase;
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
 * Activity that serves as its own listener for button clicks, dialog choices and text changes in
 * both input fields. So the two onClick methods and afterTextChanged receive events from many
 * sources and tell them apart by view id or dialog identity.
 */
public class FrmPedidoInserirProdutosPcom6 extends FrmJanelaCustomizada
        implements View.OnClickListener, DialogInterface.OnClickListener, TextWatcher {

    private LinearLayout llytVendasProduto;
    private LinearLayout llytVendasProdutoContainer;
    private BancoDeDados banco;
    /**
     * Built in preencherObservacoesProduto only when the product has notes. The click listener
     * that shows it is attached in that same branch, so clicking the notes row only reaches this
     * dialog after it exists.
     */
    private AlertDialog aObservacoes;
    /**
     * Dialog listing earlier order items of this product for this customer; built only when
     * preencherProdutosPositivados finds at least one row.
     */
    private AlertDialog aProdutosPositivados;
    /**
     * Same idea as aProdutosPositivados, but fed from sales records through
     * ProdutosVendaClienteAdapter; built only when preencherProdutosVendasPositivados finds rows.
     */
    private AlertDialog aProdutosPositivadosRegistroVenda;
    /**
     * Kept as a field so that onClick(DialogInterface, int) can recognise the price choice dialog
     * by reference comparison and ignore any other dialog that reports to this listener.
     */
    private AlertDialog aPrecosPreenchidos;

    /**
     * Filled by carregarListaPrecos. listaGeral holds the rows shown to the user, listaPercentual
     * holds the percentage at the same index, and index is the row to preselect. It is rebuilt
     * from the current typed price each time the list is opened and again before an insert, so its
     * indexes only match the dialog built from the same build.
     */
    FrmPedidoInserirProdutosPcom.RetornoListaValoresPreDefinidos listaValoresPreDefinidos;

    private String codFilial;
    /**
     * Starts at -1, meaning no row chosen yet. It becomes the checked row when the choice dialog
     * is built and is handed unchanged to inserirItemPedido.
     */
    private int indexPrecoSelecionado = -1;
    /**
     * Percentage read from listaPercentual at indexPrecoSelecionado. It stays 0 until the price
     * list is opened or a row is picked, and is forwarded to inserirItemPedido.
     */
    private double acrescimoDescontoSelecionado;

    /**
     * Stock selector received as QUAL_ESTOQUE. It is passed through to every stock calculation and
     * validation, as well as to the paired-product lookup.
     */
    private String qualEstoque;
    /**
     * Line number received as SEQUENCIAL. It matters only when a product may appear more than once
     * in an order, where it selects which of those lines is being edited.
     */
    private int sequencial;

    /**
     * Created in onCreate on the UI thread and passed to the shared validation routines.
     */
    Handler handler;
    private View viewSeparador;
    /**
     * Set to true by either online-refresh callback. It is reported to the caller as ATUALIZOU on
     * back, cancel, activity result and insert, but not on delete.
     */
    private boolean atualizaouModuloOnline = false;
    private TextView textPeriodoPromocao;
    private TextView textDataValidade;
    private TextView textCodigoProduto;
    private TextView textDescricao;
    private TextView textSubDescricao;
    private TextView textTag1;
    private TextView textTag2;
    private TextView textTag3;
    private TextView textTag4;
    private TextView textTag5;
    private TextView textDescricaoProdutoBonificacao;
    private TextView textEstoque;
    private TextView textEstoqueContabil;
    private TextView textEstoqueAbaixoDoMinimo;
    private TextView textDataHoraAtualizacaoEstoque;
    private TextView textDataHoraAtualizacaoProduto;
    private TextView textUnidadeMaster;
    private TextView textPeso;
    private TextView textUnidadeVenda;
    private TextView textVolume;
    private TextView textMultiplo;
    private TextView textQtdMaxima;
    private TextView textQtdMinima;
    private TextView textProdutoNoPedido;
    private TextView textCodBarEan13;
    private TextView textCodBarDun;
    private TextView textCodNcm;
    private TextView textCodCest;
    private TextView textGrupoProduto1;
    private TextView textGrupoProduto2;
    private TextView textGrupoProduto3;
    private TextView textLegendaGrupoProduto1;
    private TextView textLegendaGrupoProduto2;
    private TextView textLegendaGrupoProduto3;
    private LinearLayout llytGrupoProduto1;
    private LinearLayout llytGrupoProduto2;
    private LinearLayout llytGrupoProduto3;
    private LinearLayout llytProdutoComFotoContainer;
    private LinearLayout llytProdutoComFoto;
    private LinearLayout llytQtdMaxima;
    private TextView textLegendaEsquerda;
    private TextView textLegendaDireita;

    private EditText editPreco;
    private EditText editQuantidade;
    private LinearLayout llytProdutoNoPedidoContainer;
    private LinearLayout llytProdutoDestaqueContainer;
    private LinearLayout llytDescricaoProdutoBonificacao;
    private LinearLayout llytEstoqueAbaixoMinimoContainer;
    private LinearLayout llytPositivadoMesContainer;
    private LinearLayout llytProdutoCasadoContainer;
    private LinearLayout llytProdutoCasado;
    private LinearLayout llytLegenda;
    private LinearLayout llytOqueVoceQuerFazer;
    private LinearLayout llytVendasProdutoRegistro;

    private LinearLayout llytDataHoraAtualizacaoProduto;
    private LinearLayout llytDataValidade;
    private LinearLayout llytCompartilharWhatsapp;
    private LinearLayout llytCompartilharWhatsappContainer;

    private LinearLayout llytObservacoesProdutoContainer;
    private LinearLayout llytVendasProdutoContainerRegistro;
    private View separatorDataValidade;

    /**
     * Replaced by the refreshed copy returned from FrmPedidoInserirProdutosPcom.atualizarProduto
     * after an online update, so later reads see the new stock and data.
     */
    private ProdutoBase produto;
    private String codPcom;

    /**
     * Product given away as the bonus, received as PRODUTO_BONIFICACAO. Its own price-table row is
     * loaded at insert time to price it.
     */
    private ProdutoBase produtoBonificacao;

    /**
     * Price-table row for this product. atualizarTabela reloads it and then recomputes every
     * derived price.
     */
    private TabelaPrecoBase tabela;

    private ClienteBase cliente;

    /**
     * Return percentage received as RETORNO. calcularPrecoProdutos clamps it into the band
     * [-desconto, +acrescimo] of the bonus policy, or forces it to -desconto when the
     * minimum-price parameter is on.
     */
    private double retorno;

    /**
     * Table price adjusted by the clamped return percentage; this is the starting price shown for
     * a new item.
     */
    private double precoEncargosRetorno;

    private String numeroPedido;

    /**
     * Order line being built or edited. onCreate loads it in one of three ways, depending on
     * whether a product may repeat in the order and whether this is an edit.
     */
    private PedidosItens pedidoItem;

    private PrazoPagBase prazoPagBase;
    private PComBonificacaoBase pComBonificacaoBase;
    private String nomeTabela;
    /**
     * True when an existing order line is being edited. It shows the delete button, prefills the
     * stored quantity and stored sale price, and is passed to the insert and stock checks.
     */
    private boolean alterarQuantidade;
    private LinearLayout llytSeparador;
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
    private Button btnc;
    private Button btnDigito;
    private Button btnInserir;
    private Button btnCancelar;
    private ImageButton btnExcluir;
    private ImageButton btnPrecos;
    private ImageButton btnInformacoes;
    private ImageButton btnAtualizarEstoque;
    /**
     * Formats the stock timestamp with seconds; the adapter at the end of the file declares its
     * own date-only formatter under the same name.
     */
    private SimpleDateFormatThreadSafe ptSDF = new SimpleDateFormatThreadSafe("dd/MM/yyyy HH:mm:ss");
    /**
     * Price band filled by calcularPrecoProdutos. precoMaximo and precoMinimo bound the keyed
     * price in prepararItemPedido, and all five values are stored with the item.
     */
    private double precoCusto = 0;
    private double precoOriginal = 0;
    private double precoMaximo = 0;
    private double precoMinimo = 0;
    private double precoTabela = 0;
    /**
     * Available credit received as SALDO_CLIENTE and passed to the credit-limit check.
     */
    private double saldoCliente = 0;
    /**
     * Order-wide ST and IPI totals loaded once in onCreate. The credit-limit check adds the new
     * item's ST and IPI to them.
     */
    private double totalPedioSt = 0;
    private double totalPedioIpi = 0;
    /**
     * Quantity of this product already in the order. It drives the "already in order" banner when
     * above zero, prefills the field when editing, and counts toward the stock check.
     */
    private double qtdNoPedido = 0;
    private double qtdNoPedidoAntesAlteracao = 0; // Não usado
    /**
     * Quantity received as QUANTIDADE. It prefills the quantity field only when no existing line
     * is being edited with a non-zero quantity.
     */
    private double quantidadeCatalogo = 0;
    /**
     * Exchange and bonus quantities already in the order for this product; they are added to the
     * sale quantity when checking stock.
     */
    private double qtdNoTroca = 0;
    private double qtdNoBonif = 0;
    /**
     * Controls the photo and share sections, and also counts as an available action when deciding
     * whether to show the "what do you want to do" block.
     */
    private boolean produtoTemFoto;
    /**
     * True only when the product-by-branch parameter is on and a branch code came with the intent.
     * It decides whether the product update timestamp row is filled and shown.
     */
    boolean usaProdutoEstoque;
    private boolean positivadoMes = false;
    /**
     * Read from COLUNA_PRECO but used only for the paired-product lookup; prices are read from the
     * column given by the payment term.
     */
    private int colunaPreco = 0;
    private boolean controlaEstoqueProdutos;
    private boolean calcularSt;
    /**
     * Parameter set passed to the shared total, ST and IPI calculations and to the price-list
     * builder.
     */
    private final ParametrosComSuporteTesteUnitarios parametrosComSuporteTesteUnitarios = ParametrosComSuporteTesteUnitarios.getDefault();

    /**
     * Builds and shows a single-choice list of the rows in listaValoresPreDefinidos, with the
     * current selection checked. Picks are handled by onClick(DialogInterface, int).
     */
    private void criarAlertPrecosPreenchidos() {
        AlertDialog aPrecosPreenchidos = new AlertDialog.Builder(this)
                .setTitle("Selecione o valor")
                .setSingleChoiceItems(listaValoresPreDefinidos.listaGeral.toArray(new Spanned[0]), indexPrecoSelecionado, this)
                .create();

        // The local variable shadows the field; copying it here is what lets the choice handler
        // match the dialog by reference.
        this.aPrecosPreenchidos = aPrecosPreenchidos;

        if (aPrecosPreenchidos != null) {
            aPrecosPreenchidos.show();
            // Scrolls the list by half the window height so that a preselected row further down is
            // more likely to be in view on opening.
            aPrecosPreenchidos.getListView().scrollTo(0, aPrecosPreenchidos.getWindow().getAttributes().height / 2);
        }

    }

    /**
     * Opens the price choice list, but only when the bonus policy allows a surcharge or a
     * discount. Without either, there is no alternative price, so the price field is made
     * non-focusable and the prices button is hidden.
     */
    private void carregarListaDePrecos() {
        if (pComBonificacaoBase.getAcrescimo() > 0 || pComBonificacaoBase.getDesconto(true) > 0) {

            try {
                carregarListaPrecos();
                // The preselected row and its percentage come from the freshly built list, so any
                // previous pick is replaced by the builder's own index each time the list is
                // opened.
                indexPrecoSelecionado = listaValoresPreDefinidos.index;
                acrescimoDescontoSelecionado = listaValoresPreDefinidos.listaPercentual.get(indexPrecoSelecionado);
                criarAlertPrecosPreenchidos();
            } catch (Exception e) {
                // Any failure while building or showing the list hides the prices button instead
                // of leaving it in a half-working state.
                btnPrecos.setVisibility(View.GONE);
            }

        } else {
            editPreco.setFocusable(false);
            btnPrecos.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds listaValoresPreDefinidos around the price currently in the field and the table
     * price. ValidarPrecoVenda is called with a null handler here, unlike the insert path, which
     * passes the activity handler.
     */
    private void carregarListaPrecos() {
        double precoVenda = FrmPedidoInserirProdutosPcom.ValidarPrecoVenda(editPreco, this, null);
        listaValoresPreDefinidos = FrmPedidoInserirProdutosPcom.listaValoresPreDefinidos(precoTabela, precoVenda, false,
                produto, pComBonificacaoBase, tabela, calcularSt, cliente, parametrosComSuporteTesteUnitarios);
    }

    /**
     * Resizes the numeric keypad on large and extra-large screens only. The masked screenLayout
     * value is compared against SCREENLAYOUT_SIZE_LARGE, so small and normal screens keep the
     * layout defaults.
     */
    private void carregarTamanhoTecladoVirtual() {
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            int tecladoNumericoPaddingLeft = Utilitarios.getParametros().getTecladoNumericoPaddingLeft();
            int tecladoNumericoPaddingTop = Utilitarios.getParametros().getTecladoNumericoPaddingTop();
            int tecladoNumericoPaddingRight = Utilitarios.getParametros().getTecladoNumericoPaddingRight();
            int tecladoNumericoPaddingBottom = Utilitarios.getParametros().getTecladoNumericoPaddingBottom();
            int tecladoNumericoFontSize = Utilitarios.getParametros().getTecladoNumericoFontSize();
            // All sizes come from the global parameter set, so a single parameter change affects
            // every keypad key alike.
            int separadorPaddingLeftRight = Utilitarios.getParametros().getSeparadorPaddingLeftRight();

            // Only the separator and the twelve keypad keys (digits, decimal mark and clear) are
            // resized; Insert, Cancel and the image buttons keep their layout sizes.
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
     * Sets the final visibility of optional sections from parameters, product data and the state
     * left by the fill methods. It must run after preencherObservacoesProduto,
     * preencherProdutosPositivados and preencherProdutosVendasPositivados, because it reads the
     * visibility those methods gave their containers.
     */
    private void esconderObjetosNaoUtilizados() {
        textEstoqueContabil.setVisibility(Utilitarios.getParametros().isUsarEstoqueContabil() ? View.VISIBLE : View.GONE);
        btnInformacoes.setVisibility(View.VISIBLE);
        btnAtualizarEstoque.setVisibility(Utilitarios.getParametros().isModuloOnLineAtualizarEstoque() || Utilitarios.getParametros().isModuloOnLineAtualizarTabelaPreco() ? View.VISIBLE : View.GONE);
        // Same condition as carregarListaDePrecos: the prices button exists only when a surcharge
        // or a discount is configured.
        btnPrecos.setVisibility(pComBonificacaoBase.getAcrescimo() > 0 || pComBonificacaoBase.getDesconto(true) > 0 ? View.VISIBLE : View.GONE);
        // Banner shown only when stock is strictly below the minimum; stock equal to the minimum
        // keeps it hidden.
        llytEstoqueAbaixoMinimoContainer.setVisibility(produto.getEstoque() < produto.getEstoqueMinimo() ? View.VISIBLE : View.GONE);
        llytPositivadoMesContainer.setVisibility(positivadoMes ? View.VISIBLE : View.GONE);
        llytProdutoNoPedidoContainer.setVisibility(qtdNoPedido > 0 ? View.VISIBLE : View.GONE);
        // Highlight is shown when the destaque flag equals "1"; any other value hides it.
        llytProdutoDestaqueContainer.setVisibility(produto.getDestaque().equals("1") ? View.VISIBLE : View.GONE);
        llytProdutoComFotoContainer.setVisibility(produtoTemFoto ? View.VISIBLE : View.GONE);
        llytCompartilharWhatsappContainer.setVisibility(produtoTemFoto ? View.VISIBLE : View.GONE);
        llytDataHoraAtualizacaoProduto.setVisibility(usaProdutoEstoque ? View.VISIBLE : View.GONE);

        boolean vendasProdutoEstaVisivel = this.llytVendasProdutoContainer != null && this.llytVendasProdutoContainer.getVisibility() == View.VISIBLE;
        boolean observacoesEstaVisivel = this.llytObservacoesProdutoContainer != null && this.llytObservacoesProdutoContainer.getVisibility() == View.VISIBLE;
        boolean vendasProdutoRegistroEstaVisivel = this.llytVendasProdutoContainerRegistro != null && this.llytVendasProdutoContainerRegistro.getVisibility() == View.VISIBLE;
        // The action block and its separator appear when at least one of the three history or
        // notes containers is still visible, or when the product has a photo.
        boolean existeAlgumVisivel = vendasProdutoEstaVisivel || observacoesEstaVisivel || vendasProdutoRegistroEstaVisivel || produtoTemFoto;

        llytOqueVoceQuerFazer.setVisibility(existeAlgumVisivel ? View.VISIBLE : View.GONE);
        this.viewSeparador.setVisibility(existeAlgumVisivel ? View.VISIBLE : View.GONE);
        // The maximum quantity row is hidden when the maximum is 0, the same value
        // prepararItemPedido treats as no limit.
        llytQtdMaxima.setVisibility(produto.getQtdMaximaPedido() != 0 ? View.VISIBLE : View.GONE);

    }

    /**
     * Registers this activity as click listener on every keypad key, action button and history
     * row. It must run after inicializarObjetos, since it uses the views found there. The notes
     * row is wired separately and only when notes exist.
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

    /**
     * Finds every view, switches both input fields to InputType.TYPE_NULL so that the system
     * keyboard does not edit them and the on-screen keypad is the input, and prefills the
     * quantity. It reads qtdNoPedido, quantidadeCatalogo and alterarQuantidade, so onCreate must
     * load those first.
     */
    private void inicializarObjetos() {
        viewSeparador = findViewById(R.id.FrmPedidoInserirProdutosPCom6_viewSeparador);
        textPeriodoPromocao = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom6_textPeriodoPromocao);
        textCodigoProduto = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom6_textCodigoProduto);
        textDescricao = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom6_textDescricao);
        textSubDescricao = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom6_textSubDescricao);
        textTag1 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom6_textTag1);
        textTag2 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom6_textTag2);
        textTag3 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom6_textTag3);
        textTag4 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom6_textTag4);
        textTag5 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom6_textTag5);
        textDescricaoProdutoBonificacao = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom6_textDescricaoProdutoBonificacao);
        textEstoque = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom6_textEstoque);
        textEstoqueContabil = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom6_textEstoqueContabil);
        textEstoqueAbaixoDoMinimo = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom6_textEstoqueAbaixoDoMinimo);
        textDataHoraAtualizacaoEstoque = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom6_textDataHoraAtualizaoEstoque);
        textMultiplo = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom6_textMultiplo);
        textQtdMaxima = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom6_textQtdMaxima);
        textQtdMinima = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom6_textQtdMinimaVenda);
        textUnidadeMaster = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom6_textUnidadeMaster);
        textPeso = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom6_textPeso);
        textUnidadeVenda = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom6_textUnidadeVenda);
        textVolume = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom6_textVolume);
        textProdutoNoPedido = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom6_textProdutoNoPedido);
        textCodBarEan13 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom6_textCodProdutoEan13);
        textCodBarDun = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom6_textCodProdutoDun);
        textCodNcm = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom6_textCodProdutoNcm);
        textGrupoProduto1 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom6_textGrupo1);
        textGrupoProduto2 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom6_textGrupo2);
        textGrupoProduto3 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom6_textGrupo3);
        textLegendaGrupoProduto1 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom6_textLegendaGrupo1);
        textLegendaGrupoProduto2 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom6_textLegendaGrupo2);
        textLegendaGrupoProduto3 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom6_textLegendaGrupo3);

        textLegendaEsquerda = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom6_textLegendaEsquerda);
        textLegendaDireita = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom6_textLegendaDireita);

        editPreco = (EditText) findViewById(R.id.FrmPedidoInserirProdutosPCom6_editPreco);
        editPreco.setInputType(InputType.TYPE_NULL);
        editQuantidade = (EditText) findViewById(R.id.FrmPedidoInserirProdutosPCom6_editQuantidade);
        editQuantidade.setInputType(InputType.TYPE_NULL);
        editQuantidade.requestFocus();
        // The text watcher is attached before the prefill below, so setting the quantity text
        // already triggers afterTextChanged.
        editQuantidade.addTextChangedListener(this);
        editQuantidade.requestFocus();
        editQuantidade.refreshDrawableState();

        llytDataHoraAtualizacaoProduto = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom6_LlytDataHoraAtualizacaoTabelaProduto);
        textDataHoraAtualizacaoProduto = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom6_textDataHoraAtualizacaoTabelaProduto);

        textCodCest = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom6_textCodProdutoCest);
        textDataValidade = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom6_textDataValidade);
        separatorDataValidade = (View) findViewById(R.id.FrmPedidoInserirProdutosPCom6_separatorDataValidade);
        llytDataValidade = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom6_llytDataValidade);

        try {
            // When editing a line that has a quantity, the stored quantity is shown with '.'
            // characters stripped; otherwise a non-zero catalog quantity is shown as formatted.
            // With neither, the field stays empty.
            if (alterarQuantidade && qtdNoPedido != 0) {
                editQuantidade.setText(Formatter.nfQuantidade.format(qtdNoPedido).replace(".", ""));
            } else {
                if (quantidadeCatalogo != 0) {
                    editQuantidade.setText(Formatter.nfQuantidade.format(quantidadeCatalogo));
                }
            }
        } catch (Exception e) {
        }

        llytSeparador = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom6_llytSeparador);
        llytProdutoComFotoContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom6_llytProdutoComFotoContainer);
        llytProdutoComFoto = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom6_llytFotosProduto);
        llytCompartilharWhatsappContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom6_llytCompartilharWhatsappContainer);
        llytCompartilharWhatsapp = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom6_llytCompartilharWhatsapp);
        llytQtdMaxima = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom6_llytQtdMaxima);


        llytVendasProdutoRegistro = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom6_llytVendasProdutoRegistro);
        llytVendasProdutoContainerRegistro = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom6_llytVendasProdutoContainerRegistro);


        llytVendasProdutoContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom6_llytVendasProdutoContainer);
        llytVendasProduto = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom6_llytVendasProduto);

        llytProdutoCasadoContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom6_llytProdutoCasadoContainer);
        llytProdutoCasado = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom6_llytProdutosParaVendaCasado);

        llytPositivadoMesContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom6_llytProdutoPositivadoMesContainer);
        llytProdutoNoPedidoContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom6_llytProdutoNoPedidoContainer);
        llytProdutoDestaqueContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom6_llytProdutoDestaqueContainer);
        llytEstoqueAbaixoMinimoContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom6_llytProdutoEstoqueAbaixoMinimoContainer);
        llytOqueVoceQuerFazer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom6_llytOqueVoceQuerFazer);

        llytGrupoProduto1 = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom6_llytGrupo1Container);
        llytGrupoProduto2 = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom6_llytGrupo2Container);
        llytGrupoProduto3 = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom6_llytGrupo3Container);

        llytLegenda = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom6_llytLegenda);
        llytDescricaoProdutoBonificacao = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom6_llytDescricaoProdutoBonificacao);


        btn0 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom6_btn0);
        btn1 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom6_btn1);
        btn2 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom6_btn2);
        btn3 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom6_btn3);
        btn4 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom6_btn4);
        btn5 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom6_btn5);
        btn6 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom6_btn6);
        btn7 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom6_btn7);
        btn8 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom6_btn8);
        btn9 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom6_btn9);
        btnDigito = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom6_btnDigito);
        btnc = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom6_btnLimpar);
        btnAtualizarEstoque = (ImageButton) findViewById(R.id.FrmPedidoInserirProdutosPCom6_btnAtualizarAgora);
        btnInserir = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom6_btnInserir);
        btnCancelar = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom6_btnCancelar);
        btnExcluir = (ImageButton) findViewById(R.id.FrmPedidoInserirProdutosPCom6_btnExCluir);
        // Delete is offered only when editing an existing line.
        btnExcluir.setVisibility(alterarQuantidade ? View.VISIBLE : View.GONE);
        btnPrecos = (ImageButton) findViewById(R.id.FrmPedidoInserirProdutosPCom6_btnPrecos);
        btnInformacoes = (ImageButton) findViewById(R.id.FrmPedidoInserirProdutosPCom6_btnInformacoes);

        // Price field clicks and text changes go to the same handlers as the keypad and quantity
        // field.
        editPreco.setOnClickListener(this);
        editPreco.addTextChangedListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1) {
            Intent intent = new Intent();
            intent.putExtra("CODPRODUTO", produto.getCodProduto());
            intent.putExtra("ATUALIZOU", atualizaouModuloOnline);
            intent.putExtra("POLITICA_COMERCIAL", 6);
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
            this.indexPrecoSelecionado = which;
            acrescimoDescontoSelecionado = listaValoresPreDefinidos.listaPercentual.get(indexPrecoSelecionado);
            String valorSelecionado = listaValoresPreDefinidos.listaGeral.get(indexPrecoSelecionado).toString();
            FrmPedidoInserirProdutosPcom.splitListaValoresPreDefinidos(editPreco, editQuantidade, valorSelecionado);
            dialog.dismiss();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.FrmPedidoInserirProdutosPCom6_btnExCluir) {

            excluir();

        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom6_btnInserir) {
            prepararItemPedido();

        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom6_btnCancelar) {
            cancelar();

        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom6_btn0) {
            BotaoTecladoVirtual(0);

        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom6_btn1) {
            BotaoTecladoVirtual(1);

        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom6_btn2) {
            BotaoTecladoVirtual(2);

        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom6_btn3) {
            BotaoTecladoVirtual(3);

        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom6_btn4) {
            BotaoTecladoVirtual(4);

        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom6_btn5) {
            BotaoTecladoVirtual(5);

        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom6_btn6) {
            BotaoTecladoVirtual(6);

        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom6_btn7) {
            BotaoTecladoVirtual(7);

        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom6_btn8) {
            BotaoTecladoVirtual(8);

        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom6_btn9) {
            BotaoTecladoVirtual(9);

        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom6_llytVendasProdutoRegistro) {
            aProdutosPositivadosRegistroVenda.show();

        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom6_btnDigito) {
            BotaoTecladoVirtual();

        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom6_btnLimpar) {
            // Clear empties only the focused field. If neither field has focus, nothing changes.
            if (editQuantidade.isFocused()) {
                editQuantidade.setText("");
            } else if (editPreco.isFocused()) {
                editPreco.setText("");
            }
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom6_btnInformacoes) {
            // Builds the information tooltip from the current fields, the price band and the table
            // update time, and anchors it to the information button.
            FrmPedidoInserirProdutosPcom.preencherTooltipInformacoes(editPreco, editQuantidade, produto, numeroPedido, pedidoItem,
                    this, tabela, calcularSt, null, precoTabela, precoMaximo, precoMinimo, precoCusto,
                    0.0, false, true, 6, pComBonificacaoBase, cliente,
                    tabela.getDataHoraAtualizacao()
            ).show(btnInformacoes);

        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom6_btnPrecos) {
            carregarListaDePrecos();
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom6_llytObservacoesProduto) {
            aObservacoes.show();

        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom6_llytVendasProduto) {
            aProdutosPositivados.show();

        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom6_btnAtualizarAgora) {

            // Remaining time of the per-action lock set after a successful refresh; a positive
            // value means the lock is still active.
            long tempo = BloqueioConexaoTimer.getTempoRestante(this, "bloqueio_atualizar_produto");

            // Se ainda estiver bloqueado, mostra mensagem e sai
            if (tempo > 0) {
                // Milliseconds are rounded up to whole seconds, so 1500 ms remaining reads as "2
                // segundos" rather than 1.
                Toast.makeText(this, "Aguarde mais " + (int) Math.ceil(tempo / 1000.0)
                                + " segundos antes de atualizar novamente",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // Request time is captured on the UI thread before the worker starts and passed to the
            // online module with the request.
            String dataHoraRequisicao = Formatter.sdfDateTimeBR3.format(new Date());
            final ProgressDialog pDialog = ProgressBarCreator.getProgressDialog(this);
            pDialog.setMessage("Conectando em:\n" + Utilitarios.getParametros().getHostModuloVendas()
                    + "\n \n" + getString(R.string.aguarde));
            // Returning true consumes every key event, including back, so the progress dialog
            // cannot be dismissed from the keyboard while the request runs.
            pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
            // Both handlers are created here on the UI thread, so anything posted to them runs on
            // the main thread even when posted from the worker below.
            final Handler handlerProduto = new Handler();
            final Handler handlerTabelaPreco = new Handler();
            new Thread() {

                public void run() {
                    // Runs on the worker thread; the network call must not run on the UI thread.
                    // The two callbacks are posted only after this call returns.
                    ModuloOnLine.atualizarProduto(FrmPedidoInserirProdutosPcom6.this, produto, banco, pDialog,
                            handlerProduto, handlerTabelaPreco, codFilial, 6, dataHoraRequisicao);

                    //Callback para o MODULO ONLINE atualizar produto
                    handlerProduto.post(new Runnable() {

                        @Override
                        public void run() {
                            // Applies the refreshed product on the UI thread. It marks the screen
                            // as updated, starts the lock for the configured time, and replaces
                            // the product and its order, exchange and bonus quantities with the
                            // values reloaded from the database.
                            atualizaouModuloOnline = true;
                            BloqueioConexaoTimer.bloquear(FrmPedidoInserirProdutosPcom6.this, "bloqueio_atualizar_produto", Utilitarios.getParametros().getTempoTimerModuloOnline());
                            // Also refreshes the stock, volume and weight views passed in, so no
                            // separate view update is needed for those.
                            FrmPedidoInserirProdutosPcom.RetornoAtualizarProduto retorno = FrmPedidoInserirProdutosPcom.atualizarProduto(produto, banco, codFilial, numeroPedido, nomeTabela, qualEstoque, controlaEstoqueProdutos, textEstoque, textEstoqueContabil, textVolume, textPeso);
                            produto = retorno.getProduto();
                            qtdNoPedido = retorno.getQtdNoPedido();
                            qtdNoTroca = retorno.getQtdNoTroca();
                            qtdNoBonif = retorno.getQtdNoBonif();
                            textDataHoraAtualizacaoEstoque.setText(Formatter.sdfDateTimeBR.format(produto.getDataHoraAtualizacao()));
                            textDataHoraAtualizacaoProduto.setText(Produtos.getDataHoraAtualizacaoBR(banco, produto.getCodProduto()));
                        }
                    });

                    //Callback para o MODULO ONLINE atualizar a Tabela de preco
                    handlerProduto.post(new Runnable() {

                        @Override
                        public void run() {
                            // Second callback: it reloads the price-table row and recomputes
                            // prices, then rewrites both timestamps. A formatting or lookup
                            // failure shows the unavailable text only for the stock timestamp.
                            atualizaouModuloOnline = true;
                            // This resets the price field to the recomputed starting price,
                            // discarding a price the user had typed.
                            atualizarTabela(tabela);

                            try {
                                textDataHoraAtualizacaoEstoque.setText(ptSDF.format(produto.getDataHoraAtualizacao()));
                                textDataHoraAtualizacaoProduto.setText(Produtos.getDataHoraAtualizacaoBR(banco, produto.getCodProduto()));
                            } catch (Exception e) {
                                textDataHoraAtualizacaoEstoque.setText(R.string.indisponivel);
                            }
                        }
                    });

                }
            }.start();

        }

    }

    /**
     * Decimal key: appends a comma to the focused field unless it already has one, then puts the
     * cursor at the end. For example "12" becomes "12," with the cursor at 3, while "12,5" stays
     * unchanged.
     */
    private void BotaoTecladoVirtual() {
        if (editQuantidade.isFocused()) {
            String text = editQuantidade.getText().toString();
            if (!text.contains(",")) {
                editQuantidade.setText(String.format("%s,", text));
                editQuantidade.setSelection(text.length() + 1);
            }
        } else if (editPreco.isFocused()) {
            String text = editPreco.getText().toString();
            if (!text.contains(",")) {
                editPreco.setText(String.format("%s,", text));
                editPreco.setSelection(text.length() + 1);
            }
        }
    }

    /**
     * Digit key: appends the digit to the focused field and moves the cursor after it. For example
     * "12" with 3 becomes "123" with the cursor at 3. When neither field has focus, the key does
     * nothing.
     */
    private void BotaoTecladoVirtual(int digito) {
        if (editQuantidade.isFocused()) {
            String text = editQuantidade.getText().toString();
            editQuantidade.setText(String.format("%s%d", text, digito));
            editQuantidade.setSelection(text.length() + 1);
        } else if (editPreco.isFocused()) {
            String text = editPreco.getText().toString();
            editPreco.setText(String.format("%s%d", text, digito));
            editPreco.setSelection(text.length() + 1);
        }
    }

    /**
     * Cancel exit: result code 10 with the product code, the refresh flag and policy 6, then the
     * screen closes.
     */
    private void cancelar() {
        Intent intent = new Intent();
        intent.putExtra("CODPRODUTO", produto.getCodProduto());
        intent.putExtra("ATUALIZOU", atualizaouModuloOnline);
        intent.putExtra("POLITICA_COMERCIAL", 6);
        setResult(10, intent);
        finish();

    }

    /**
     * Delete exit after confirmation: result code 3 with the product code and policy 6, without
     * the refresh flag. Choosing Cancel in the dialog leaves the screen unchanged.
     */
    private void excluir() {
        new AlertDialog.Builder(this).setTitle(R.string.tituloAlertConfirmacao).setMessage(R.string.mensagemConfirmacaoExcluirProduto)
                .setNegativeButton("Cancelar", null).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.putExtra("CODPRODUTO", produto.getCodProduto());
                        intent.putExtra("POLITICA_COMERCIAL", 6);
                        setResult(3, intent);
                        finish();
                    }

                }).create().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTituloJanela(Utilitarios.getParametros().getLegendaPoliticaComercial6(),
                R.drawable.ic_list_pcom6, R.layout.frm_pedido_inserir_produtos_pcom6);
        banco = BancoDeDados.getInstance(this);

        handler = new Handler();

        // Every later step reads these extras. A missing extras bundle or a missing PRODUTO,
        // TABELAPRECO, PRAZOPAG or CLIENTE entry makes the first use of that value fail.
        produto = (ProdutoBase) getIntent().getExtras().getSerializable("PRODUTO");
        produtoBonificacao = (ProdutoBase) getIntent().getExtras().getSerializable("PRODUTO_BONIFICACAO");
        tabela = (TabelaPrecoBase) getIntent().getExtras().getSerializable("TABELAPRECO");
        prazoPagBase = (PrazoPagBase) getIntent().getExtras().getSerializable("PRAZOPAG");
        cliente = (ClienteBase) getIntent().getExtras().getSerializable("CLIENTE");
        codPcom = getIntent().getExtras().getString("CODPCOM");
        qualEstoque = getIntent().getExtras().getString("QUAL_ESTOQUE");
        colunaPreco = getIntent().getExtras().getInt("COLUNA_PRECO");
        numeroPedido = getIntent().getExtras().getString("NUMERO_PEDIDO");
        sequencial = getIntent().getExtras().getInt("SEQUENCIAL");
        retorno = getIntent().getExtras().getDouble("RETORNO");
        saldoCliente = getIntent().getExtras().getDouble("SALDO_CLIENTE");
        nomeTabela = getIntent().getExtras().getString("NOME_TABELA");
        quantidadeCatalogo = getIntent().getExtras().getDouble("QUANTIDADE");
        controlaEstoqueProdutos = getIntent().getExtras().getBoolean("CONTROLA_ESTOQUE");
        calcularSt = getIntent().getExtras().getBoolean("CALCULAR_ST");
        alterarQuantidade = getIntent().getExtras().getBoolean("ALTERAR_QUANTIDADE");
        codFilial = getIntent().getExtras().getString("CODFILIAL");

        // Positivado is true only when the lookup returns exactly 1.
        positivadoMes = Produtos.getPositivadoMes(banco, produto.getCodProduto()) == 1;
        produtoTemFoto = ArquivoFoto.produtoComFoto(banco, produto.getCodProduto());

        // Bonus policy for this product, table and policy code. Its surcharge, discount, sale and
        // bonus quantities drive prices, the price list and the bonus calculation.
        pComBonificacaoBase = PComBonificacao.getPComBonificacao(banco, produto.getCodProduto(), tabela.getCodTabelaPreco(), codPcom);

        // Three ways to load the line. First, when a product may repeat and a line is being
        // edited, the exact line is loaded by its sequence number and the quantities are counted
        // for that line only.
        if (Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido() && alterarQuantidade) {
            pedidoItem = new PedidosItens(banco, nomeTabela).getPedidoItemByPedidoProduto(numeroPedido, produto.getCodProduto(), sequencial);
            qtdNoPedido = PedidosItens.getQuantidadePorPedido(banco, numeroPedido, produto.getCodProduto(), nomeTabela, sequencial);
            qtdNoTroca = PedidosItens.getQuantidadePorTroca(banco, numeroPedido, produto.getCodProduto(), nomeTabela, sequencial);
            qtdNoBonif = PedidosItens.getQuantidadePorBonificacao(banco, numeroPedido, produto.getCodProduto(), nomeTabela, sequencial);
            pedidoItem.setNomeDesenhoTecnico(numeroPedido + "_" + produto.getCodProduto() + "_" + pedidoItem.getSequencial() + ".jpg");
        } else if (Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido()) {
            pedidoItem = new PedidosItens(banco, nomeTabela);
            qtdNoPedido = PedidosItens.getQuantidadePorPedido(banco, numeroPedido, produto.getCodProduto(), nomeTabela);
            qtdNoTroca = PedidosItens.getQuantidadePorTroca(banco, numeroPedido, produto.getCodProduto(), nomeTabela);
            qtdNoBonif = PedidosItens.getQuantidadePorBonificacao(banco, numeroPedido, produto.getCodProduto(), nomeTabela);
            pedidoItem.setNomeDesenhoTecnico(numeroPedido + "_" + produto.getCodProduto() + "_TEMP.jpg");
        } else {
            pedidoItem = new PedidosItens(banco, nomeTabela).getPedidoItemByPedidoProduto(numeroPedido, produto.getCodProduto());
            qtdNoPedido = PedidosItens.getQuantidadePorPedido(banco, numeroPedido, produto.getCodProduto(), nomeTabela);
            qtdNoTroca = PedidosItens.getQuantidadePorTroca(banco, numeroPedido, produto.getCodProduto(), nomeTabela);
            qtdNoBonif = PedidosItens.getQuantidadePorBonificacao(banco, numeroPedido, produto.getCodProduto(), nomeTabela);
            pedidoItem.setNomeDesenhoTecnico(numeroPedido + "_" + produto.getCodProduto() + "_TEMP.jpg");
        }

        // Order-wide ST and IPI totals, read through the loaded item for use by the credit-limit
        // check at insert time.
        totalPedioSt = pedidoItem.getTotalByPedidoICMSSTASomar(numeroPedido);
        totalPedioIpi = pedidoItem.getTotalByPedidoIPI(numeroPedido);
        // Quantity of this product in the order as originally stored; it is passed to the stock
        // calculation along with the current quantities.
        double quantidadeNoPedidoOriginal = PedidosItens.getQuantidadeNoPedidoOriginal(banco, numeroPedido, produto.getCodProduto(), nomeTabela);

        // Prepares the product's stock figures from the controlled-stock flag, the stock selector
        // and the quantities just loaded, before the stock view is filled.
        FrmPedidoInserirProdutosPcom.calcularEstoqueProdutos(produto, controlaEstoqueProdutos, qtdNoPedido, qtdNoTroca, qtdNoBonif, qualEstoque,
                quantidadeNoPedidoOriginal);

        /* Calcula os precos */
        calcularPrecoProdutos();

        inicializarObjetos();

        inicializarEventos();

        carregarTamanhoTecladoVirtual();

        preencherDadosProdutos();


        // Legend is computed after the fields hold their initial price and quantity;
        // afterTextChanged recomputes it on each later edit.
        FrmPedidoInserirProdutosPcom.carregarLegenda(editPreco, editQuantidade,
                textLegendaEsquerda, textLegendaDireita, produto,
                tabela, this, calcularSt, llytLegenda, cliente);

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
     * Derives the price band from the table row, the payment term and the bonus policy. The table
     * price is taken at the payment term's price column, with encargos and reajuste applied as the
     * policy flags allow. precoMaximo adds the surcharge percentage and is rounded, and
     * precoMinimo comes from the shared minimum-price routine using the discount.
     */
    private void calcularPrecoProdutos() {
        precoCusto = FrmPedidoInserirProdutosPcom.calcularValorCusto(tabela.getPrecoCusto());
        precoOriginal = FrmPedidoInserirProdutosPcom.calcularValorOriginal(tabela.getPreco(prazoPagBase.getColunaPreco()));
        precoTabela = FrmPedidoInserirProdutosPcom.calcularValorTabela(tabela.getPreco(prazoPagBase.getColunaPreco()),
                cliente, prazoPagBase.getEncargos(), pComBonificacaoBase.isAplicarEncargos(), pComBonificacaoBase.isAplicarReajuste());

        precoMaximo = precoTabela * (1 + (pComBonificacaoBase.getAcrescimo() / 100));
        precoMaximo = Calculos.round(precoMaximo, Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos());

        precoMinimo = FrmPedidoInserirProdutosPcom.calcularValorMinimo(tabela, precoTabela, precoOriginal, pComBonificacaoBase.getDesconto(true), 0);

        // Calcula o retorno
        if (this.retorno < 0) {
            double retornoMinimo = pComBonificacaoBase.getDesconto(true) * -1;
            if (this.retorno < retornoMinimo) {
                this.retorno = retornoMinimo;

            }
        } else if (this.retorno > 0) {

            if (this.retorno > pComBonificacaoBase.getAcrescimo()) {
                this.retorno = pComBonificacaoBase.getAcrescimo();
            }
        }

        // With this parameter on, the clamped value is ignored: the return is forced to the full
        // discount and the starting price becomes the rounded minimum-discount price.
        if (Utilitarios.getParametros().isCarregaPcom0PrecoMinimo()) {
            this.retorno = pComBonificacaoBase.getDesconto(true) * -1;
            precoEncargosRetorno = precoTabela * (1 + (((pComBonificacaoBase.getDesconto(true))* -1 )/ 100));
            precoEncargosRetorno = Calculos.round(precoEncargosRetorno, Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos());
        } else {
            // For example, a table price of 100 with a return of -10 gives 100 × (1 - 0.10) = 90.
            // This branch is not rounded here; the display and the price-list builder round it
            // later.
            precoEncargosRetorno = precoTabela * (1 + (retorno / 100));
        }
    }

    /**
     * Fills up to three product group rows when the sub-description is configured to show groups.
     * Blank group codes skip the lookup. A row is made visible only when its lookup returns
     * non-empty text, and is otherwise left as the layout defines it.
     */
    private void preencherInformacoesDosGruposDeProduto() {
        if (Utilitarios.getParametros().getSubDescricaoComoGrupoProduto() > 0) {

            String codProdutoGrupo1 = produto.getCodGrupoProduto() == null || produto.getCodGrupoProduto().length() <= 0 ? null : produto.getCodGrupoProduto();
            String codProdutoGrupo2 = produto.getCodGrupoProduto2() == null || produto.getCodGrupoProduto2().length() <= 0 ? null : produto.getCodGrupoProduto2();
            String codProdutoGrupo3 = produto.getCodGrupoProduto3() == null || produto.getCodGrupoProduto3().length() <= 0 ? null : produto.getCodGrupoProduto3();

            // The lookup replaces the code with the text returned for it, so the row shows that
            // text rather than the raw code.
            codProdutoGrupo1 = codProdutoGrupo1 == null ? null : GruposProdutos.getGrupoByCodigo1(banco, produto.getCodGrupoProduto());
            codProdutoGrupo2 = codProdutoGrupo2 == null ? null : GruposProdutos.getGrupoByCodigo2(banco, produto.getCodGrupoProduto2());
            codProdutoGrupo3 = codProdutoGrupo3 == null ? null : GruposProdutos.getGrupoByCodigo3(banco, produto.getCodGrupoProduto3());

            if (codProdutoGrupo1 != null && codProdutoGrupo1.length() > 0) {
                llytGrupoProduto1.setVisibility(codProdutoGrupo1.length() > 0 ? View.VISIBLE : View.GONE);
                textGrupoProduto1.setText(codProdutoGrupo1);
                textLegendaGrupoProduto1.setText(Utilitarios.getParametros().getLegendaGruposProdutos1());
            }

            if (codProdutoGrupo2 != null && codProdutoGrupo2.length() > 0) {
                llytGrupoProduto2.setVisibility(codProdutoGrupo2.length() > 0 ? View.VISIBLE : View.GONE);
                textGrupoProduto2.setText(codProdutoGrupo2);
                textLegendaGrupoProduto2.setText(Utilitarios.getParametros().getLegendaGruposProdutos2());
            }

            if (codProdutoGrupo3 != null && codProdutoGrupo3.length() > 0) {
                llytGrupoProduto3.setVisibility(codProdutoGrupo3.length() > 0 ? View.VISIBLE : View.GONE);
                textGrupoProduto3.setText(codProdutoGrupo3);
                textLegendaGrupoProduto3.setText(Utilitarios.getParametros().getLegendaGruposProdutos3());

            }
        }

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("CODPRODUTO", produto.getCodProduto());
        intent.putExtra("ATUALIZOU", atualizaouModuloOnline);
        intent.putExtra("POLITICA_COMERCIAL", 6);
        setResult(1, intent);
        super.onBackPressed();
    }

    /**
     * Writes product data, stock, units, codes, dates and the starting price into the views. It
     * must run after calcularPrecoProdutos and inicializarObjetos, and before
     * esconderObjetosNaoUtilizados, which reads usaProdutoEstoque set here.
     */
    private void preencherDadosProdutos() {

        usaProdutoEstoque = Utilitarios.getParametros().isUsaFilialProduto() && this.codFilial != null;

        try {
            // A missing or unformattable timestamp falls back to the literal "Indisponível".
            textDataHoraAtualizacaoEstoque.setText(ptSDF.format(produto.getDataHoraAtualizacao()));
        } catch (Exception e) {
            textDataHoraAtualizacaoEstoque.setText("Indisponível");
        }

        if (usaProdutoEstoque) {
            try {
                textDataHoraAtualizacaoProduto.setText(Produtos.getDataHoraAtualizacaoBR(banco, produto.getCodProduto()));
            } catch (Exception e) {
                textDataHoraAtualizacaoProduto.setText(R.string.indisponivel);
            }
        }

        textPeriodoPromocao.setText(Formatter.FormatarPeriodoPromocao(pComBonificacaoBase.getDataInicio(), pComBonificacaoBase.getDataFim()));
        textCodigoProduto.setText(produto.getCodProduto());
        textDescricao.setText(produto.getDescricao());
        // Sub-description is shown only when groups are not used in its place and the text is
        // non-empty.
        if (Utilitarios.getParametros().getSubDescricaoComoGrupoProduto() == 0 && !produto.getSubdescricao().isEmpty()) {
            textSubDescricao.setVisibility(View.VISIBLE);
            textSubDescricao.setText(produto.getSubdescricao());
        } else {
            textSubDescricao.setVisibility(View.GONE);
        }

        View[] tags = {textTag1, textTag2, textTag3, textTag4, textTag5};
        // Tags are "/"-separated and at most five are shown. For example "A//B" fills tag 1 with
        // A, hides tag 2 because it is empty, fills tag 3 with B and hides tags 4 and 5. Extra
        // tags beyond five are ignored.
        String[] tagsText = produto.getTags().split("/");

        for (int i = 0; i < 5; i++) {

            if (i < tagsText.length && !tagsText[i].isEmpty()) {
                LayoutUtils.aplicarTagNaTextView((TextView) tags[i], tagsText[i], this, "");
            } else {
                tags[i].setVisibility(View.GONE);
            }
        }

        textDescricaoProdutoBonificacao.setText(produtoBonificacao.getDescricao());
        textEstoque.setText(Formatter.nfQuantidade.format(produto.getEstoque()));
        textEstoqueContabil.setText(String.format("(%s)", Formatter.nfQuantidade.format(produto.getEstoqueContabil())));
        textEstoqueAbaixoDoMinimo.setText(getResources().getString(R.string.mensagemProdutoEstoqueAbaixoMinimo, Formatter.nfQuantidade.format(produto.getEstoqueMinimo())));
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

        // A validity date that formats as 01/01/1900 is treated as absent, and both its row and
        // separator are hidden.
        if (!Formatter.sdfDateBR.format(produto.getDataValidade()).equals("01/01/1900")) {
            textDataValidade.setText(Formatter.sdfDateBR.format(produto.getDataValidade()));
        } else {
            llytDataValidade.setVisibility(View.GONE);
            separatorDataValidade.setVisibility(View.GONE);
        }

        // When stock is considered but not shown, the numbers written above are overwritten with
        // the not-informed text.
        if (Utilitarios.getParametros().isConsideraEstoqueMasNaoExibe()) {
            textEstoque.setText(R.string.textEstoqueNaoinformado);
            textEstoqueContabil.setText(R.string.textEstoqueNaoinformado);
        }

        // An edited line starts from its stored sale price; a new line starts from
        // precoEncargosRetorno. Both are rounded to the configured decimals, with '.' characters
        // removed.
        if (alterarQuantidade) {
            editPreco.setText(Formatter.nfPreco.format(Calculos.round(pedidoItem.getPrecoVenda(), Utilitarios.getParametros()
                    .getNumeroCasasDecimaisPrecoProdutos())).replace(".", ""));
        } else {

            editPreco.setText(Formatter.nfPreco.format(
                    Calculos.round(precoEncargosRetorno, Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos())).replace(".", ""));

        }

        textProdutoNoPedido.setText(getResources().getString(R.string.mensagemInformacaoItemNoPedido, Formatter.nfQuantidade.format(qtdNoPedido)));

        // Bonus description row is hidden when there is no bonus product or when the bonus product
        // is the product itself.
        if (produtoBonificacao == null || produtoBonificacao.getCodProduto().equals(produto.getCodProduto())) {
            llytDescricaoProdutoBonificacao.setVisibility(View.GONE);
        }

    }

    /**
     * Loads the product's notes. The inline text shows the first note only, while the dialog joins
     * all notes with a blank line between them. For example, notes "A" and "B" give "A\n\nB". With
     * no notes, the container is hidden and neither the dialog nor the click listener is created.
     */
    private void preencherObservacoesProduto() {
        Cursor cObservacoes = new ProdutosObservacoes(banco).getAllByProduto(produto.getCodProduto());

        LinearLayout llytObservacoesProduto = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom6_llytObservacoesProduto);
        llytObservacoesProdutoContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom6_llytObservacoesProdutoContainer);
        TextView textObservacoes = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom6_textObservacoes);

        if (cObservacoes.getCount() > 0) {
            StringBuilder sbObservacoes = new StringBuilder();
            boolean next = cObservacoes.moveToFirst();

            textObservacoes.setText(cObservacoes.getString(cObservacoes.getColumnIndexOrThrow("OBSERVACOES")));
            while (next) {
                sbObservacoes.append(cObservacoes.getString(cObservacoes.getColumnIndexOrThrow("OBSERVACOES")));
                next = cObservacoes.moveToNext();

                // The separator is added only when another row follows, so the text never ends
                // with blank lines.
                if (next) {
                    sbObservacoes.append("\n\n");
                }
            }

            aObservacoes = new AlertDialog.Builder(this).setMessage(sbObservacoes.toString())
                    .setTitle(R.string.tituloAlertObservacoesProduto).setPositiveButton("Ok", null).create();
            llytObservacoesProduto.setOnClickListener(this);

        } else {
            llytObservacoesProdutoContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Lists paired products only when the feature parameter and the customer's flag are both on;
     * otherwise the container keeps its layout visibility. It queries by product, table, price
     * column and stock selector, and adds one single-line, end-ellipsized row per description.
     */
    private void preencherProdutosCasado() {
        if (!Utilitarios.getParametros().isUsaProdutoCasado() || !cliente.getAplicarProdutoCasado()) {
            return;
        }

        List<String> produtosCasado = ProdutoCasado.getProdutosCasados(banco, produto.getCodProduto(), tabela.getCodTabelaPreco(),
                String.valueOf(colunaPreco), qualEstoque);

        llytProdutoCasadoContainer.setVisibility(produtosCasado.size() > 0 ? View.VISIBLE : View.GONE);

        for (String descricao : produtosCasado) {
            TextView textViewDescricaoProduto = new TextView(this);

            textViewDescricaoProduto.setText(descricao);
            textViewDescricaoProduto.setTextAppearance(this, android.R.style.TextAppearance_Small);

            textViewDescricaoProduto.setMaxLines(1);
            textViewDescricaoProduto.setEllipsize(TextUtils.TruncateAt.END);

            llytProdutoCasado.addView(textViewDescricaoProduto);

        }
    }

    /**
     * Opens the photo viewer for this product code when the photo area is tapped.
     */
    private void preencherProdutosFotos() {

        llytProdutoComFoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                Intent it;
                bundle.putString("CODPRODUTO", produto.getCodProduto());
                it = new Intent(FrmPedidoInserirProdutosPcom6.this, FrmVisualizarFotoProduto.class);
                it.putExtras(bundle);
                startActivity(it);
            }
        });

    }

    /**
     * Chooses which price to share. The field text is parsed with comma turned into dot, so
     * "12,50" becomes 12.5. A parse failure leaves 0, which shares the table price. When a
     * positive typed price differs from the table price, the user picks one; otherwise the table
     * price is shared directly.
     */
    private void preencherCompartilharWhatsapp() {
        llytCompartilharWhatsapp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                double preco = 0;

                try {
                    preco = Double.parseDouble(editPreco.getText().toString().replace(",", "."));
                } catch (Exception e) {
                }

                if (preco != precoTabela && preco > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FrmPedidoInserirProdutosPcom6.this);
                    builder.setTitle("Escolha o preço para compartilhar");

                    double precoVendaFormatado = preco;
                    // Prices are joined as raw double text, so 12.5 appears as "R$ 12.5" without
                    // currency formatting.
                    builder.setItems(new CharSequence[]{
                                    "Preço de venda (R$ " + precoVendaFormatado + ")",
                                    "Preço de tabela (R$ " + precoTabela + ")"},
                            (dialog, which) -> {
                                if (which == 0) {
                                    compartilharWhatsapp(precoVendaFormatado);
                                } else {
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
     * Builds the share text from the stored template and sends it with the product's first photo.
     * Escaped "\n" sequences become line breaks, and %descricao, %preco and %codigo are replaced
     * with asterisk-wrapped values, which WhatsApp renders in bold.
     */
    private void compartilharWhatsapp(double preco) {
        String[] urlImagens = ArquivoFoto.getProdutosComFotoSrc(banco, produto.getCodProduto()).toArray(new String[0]);
        String msgGuardada = Utilitarios.getParametros().getmsgPadraoCompartilharProdutoWhatsapp();
        String descricaoSemEsp = Formatter.removerEspacoEmBrancoInicioeFim(produto.getDescricao());

        String mensagem = msgGuardada.replace("\\n", "\n").replace("%descricao", "*" + descricaoSemEsp + "*").replace("%preco", "*R$ " + preco + "*").replace("%codigo", "*" + produto.getCodProduto() + "*");

        boolean existeWhatsappNormal = CompartilhamentoUtils.isAppInstalled("com.whatsapp", getPackageManager());
        boolean existeWhatsappBusiness = CompartilhamentoUtils.isAppInstalled("com.whatsapp.w4b", getPackageManager());

        // Target choice depends on which WhatsApp apps are installed: both receive the message
        // together, otherwise whichever one is present. With neither installed, the image alone
        // goes to other apps without the text. Each path shows an error dialog if no activity can
        // take the intent.
        if (existeWhatsappNormal && existeWhatsappBusiness) {
            try {
                //Tenta enviar para os  dois aplicativos juntos
                String[] packages = {"com.whatsapp.w4b", "com.whatsapp"};
                CompartilhamentoUtils.enviarMultiplasIntents(urlImagens[0], mensagem, FrmPedidoInserirProdutosPcom6.this, packages);
            } catch (ActivityNotFoundException e) {
                new AlertDialog.Builder(FrmPedidoInserirProdutosPcom6.this).setTitle(getResources().getString(R.string.tituloAlertErroWhatsapp))
                        .setMessage(getString(R.string.mensagemErrorWhatsappEnviarMsg)).setPositiveButton("Ok", null)
                        .create().show();
            }
        } else if (existeWhatsappNormal) {
            try {
                //senao tem whatsapp busines, tenta enviar apenas para o whatsapp nornal
                CompartilhamentoUtils.enviarWhatsapp(urlImagens[0], mensagem, FrmPedidoInserirProdutosPcom6.this, "com.whatsapp");
            } catch (ActivityNotFoundException e) {
                new AlertDialog.Builder(FrmPedidoInserirProdutosPcom6.this).setTitle(getResources().getString(R.string.tituloAlertErroWhatsapp))
                        .setMessage(getString(R.string.mensagemErrorWhatsappEnviarMsg)).setPositiveButton("Ok", null)
                        .create().show();
            }
        } else if (existeWhatsappBusiness) {
            try {
                //se nao tem whatsapp normal, tenta enviar para o whatsapp business
                CompartilhamentoUtils.enviarWhatsapp(urlImagens[0], mensagem, FrmPedidoInserirProdutosPcom6.this, "com.whatsapp.w4b");
            } catch (ActivityNotFoundException e) {
                new AlertDialog.Builder(FrmPedidoInserirProdutosPcom6.this).setTitle(getResources().getString(R.string.tituloAlertErroWhatsapp))
                        .setMessage(getString(R.string.mensagemErrorWhatsappEnviarMsg)).setPositiveButton("Ok", null)
                        .create().show();
            }
        } else {
            try {
                CompartilhamentoUtils.enviarOutrosApps(urlImagens[0], FrmPedidoInserirProdutosPcom6.this);
            } catch (ActivityNotFoundException e) {
                new AlertDialog.Builder(FrmPedidoInserirProdutosPcom6.this).setTitle(getResources().getString(R.string.tituloAlertErroWhatsapp))
                        .setMessage(getString(R.string.mensagemErrorCompartilharImagem)).setPositiveButton("Ok", null).create().show();
            }
        }


    }

    /**
     * Reads this customer's earlier order lines for the product. When none exist, the container is
     * hidden and no dialog is built; otherwise a list-backed dialog is prepared for the history
     * row.
     */
    private void preencherProdutosPositivados() {
        Cursor cItens = PedidosItens.getByClientesProdutos(numeroPedido, cliente.getCodCliente(), produto.getCodProduto(), banco);

        if (cItens.getCount() <= 0) {
            llytVendasProdutoContainer.setVisibility(View.GONE);
        } else {
            ListView listView = new ListView(this);

            listView.setAdapter(new ProdutosPositivadosClienteAdapter(this, cItens));
            aProdutosPositivados = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.tituloAlertProdutosPositivos))
                    .setView(listView)
                    .setPositiveButton("Ok", null).create();
        }
    }

    /**
     * Same pattern as preencherProdutosPositivados, but from sales records and shown through
     * ProdutosVendaClienteAdapter.
     */
    private void preencherProdutosVendasPositivados() {
        Cursor cItens = VendaItem.getByClientesProdutos(numeroPedido, cliente.getCodCliente(), produto.getCodProduto(), banco);

        if (cItens.getCount() <= 0) {
            llytVendasProdutoContainerRegistro.setVisibility(View.GONE);
        } else {
            ListView listView = new ListView(this);

            listView.setAdapter(new ProdutosVendaClienteAdapter(this, cItens));
            aProdutosPositivadosRegistroVenda = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.tituloAlertProdutosPositivos))
                    .setView(listView)
                    .setPositiveButton("Ok", null).create();
        }
    }

    /**
     * Runs the insert checks in order, stopping at the first failure: controlled-product document,
     * system validity, price, quantity, maximum quantity, then the shared price, multiple, stock
     * and credit-limit checks. Only after all pass does it price the bonus product and either
     * insert the item or first ask for confirmation, depending on the price-out-of-band parameter.
     */
    public void prepararItemPedido() {
        double qtdBonificacao;

        // Verificar produto controlado
        if ("1".equals(produto.getControlado())) {
            ClienteProdutoControlado.Resultado resultadoDocumento = ClienteProdutoControlado.validarDocumento(
                    banco,
                    cliente.getCodCliente(),
                    produto.getCodProduto()
            );

            // Only the three listed document states block the insert; any other status continues
            // to the next check.
            switch (resultadoDocumento.getStatus()) {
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
                            .setMessage(getString(R.string.mensagemErrorProdutoControladoDocumentoVencido, resultadoDocumento.getDataValidade()))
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

        double precoUnitario =
                FrmPedidoInserirProdutosPcom.ValidarPrecoVenda(editPreco, this, handler);

        double pedidoQuantidade =
                FrmPedidoInserirProdutosPcom.ValidarQuantidade(produto, editQuantidade, this, handler);

        // A price of zero or less is reported as the product being unavailable for sale. A
        // non-positive quantity returns silently because ValidarQuantidade already handled it.
        if (precoUnitario <= 0) {
            new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorProdutoIndisponivel)
                    .setPositiveButton("Ok", null)
                    .setMessage(getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda))
                    .create().show();

        } else if (pedidoQuantidade <= 0) {

            return;
        } else if (produto.getQtdMaximaPedido() != 0 && pedidoQuantidade > produto.getQtdMaximaPedido()) {

            String msg = getResources().getString(R.string.mensagemAtencaoProdutoQtdMaiorQueAPermitida,
                    Formatter.nfQuantidade.format(produto.getQtdMaximaPedido()));

            new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorQuantidadeInvalida).setPositiveButton("Ok", null)
                    .setMessage(msg)
                    .create().show();

        } else {

            // Bonus quantity is computed from the sale quantity before any further checks, because
            // the stock check counts it.
            qtdBonificacao = CalcularQuantidadeBonificacao(pedidoQuantidade);

            // Rebuilds the price list from the typed price, so the selected index and percentage
            // sent with the item refer to a list that matches that price.
            carregarListaPrecos();

            DialogInterface.OnClickListener listenerPrecoAcima = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FrmPedidoInserirProdutosPcom6.this.onClick(editPreco);
                }
            };

            // Each check shows its own message and returns false (or true for the above-maximum
            // test) to stop. The empty branches just end the chain, and only the final else goes
            // on to totals and insertion.
            if (FrmPedidoInserirProdutosPcom.isPrecoAcimaPermitido(precoUnitario, precoMaximo, this, listenerPrecoAcima)) {

            } else if (!FrmPedidoInserirProdutosPcom.validarPrecoAbaixoPermitido(precoUnitario, precoTabela, precoMinimo, precoCusto, 6, this,
                    listenerPrecoAcima, editPreco)) {

            } else if (!FrmPedidoInserirProdutosPcom.ValidarMultiploQtdMininaVenda(pedidoQuantidade, produto, this, handler)) {

            } else if (!FrmPedidoInserirProdutosPcom.ValidaAceitaVendaProdutoSemEstoque(qualEstoque, produto, this, handler,
                    alterarQuantidade, null)) {

            } else if (!FrmPedidoInserirProdutosPcom.ValidaControlaEstoqueProdutos(pedidoQuantidade + qtdNoTroca + qtdBonificacao,
                    qtdNoPedido + qtdNoTroca + qtdNoBonif,
                    qualEstoque, produto, controlaEstoqueProdutos, this, handler, null)) {

            } else {

                // Item totals for price, ST and IPI are computed per unit and then scaled by
                // quantity and volume through the same routine, so all three totals use the same
                // quantity rule.
                double precoVendaTotal = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(precoUnitario, pedidoQuantidade, produto.getQtdVolume(), parametrosComSuporteTesteUnitarios);
                double pedicoVendaStItem = FrmPedidoInserirProdutosPcom.calcularSt(precoUnitario, tabela, calcularSt, cliente, produto, parametrosComSuporteTesteUnitarios);
                double pedidoVendaIpiTotalItem = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(FrmPedidoInserirProdutosPcom.calcularIpi(precoUnitario, tabela, parametrosComSuporteTesteUnitarios),
                        pedidoQuantidade, produto.getQtdVolume(), parametrosComSuporteTesteUnitarios);
                double pedidoVendaStTotalItem = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(pedicoVendaStItem, pedidoQuantidade,
                        produto.getQtdVolume(), parametrosComSuporteTesteUnitarios);


                // Verificar limite
                if (FrmPedidoInserirProdutosPcom.ValidaLimiteCredito(saldoCliente, totalPedioIpi, totalPedioSt,
                        precoVendaTotal, pedidoVendaIpiTotalItem,
                        pedidoVendaStTotalItem, this, handler, alterarQuantidade, banco, produto.getCodProduto(), numeroPedido, nomeTabela, prazoPagBase)) {
                    TabelasPrecos tabelasPrecos = new TabelasPrecos(banco);

                    // The bonus product is priced from the same table and payment-term column as
                    // the main product, with the same encargos and reajuste flags.
                    TabelaPrecoBase tabelaProdutoMaterial = tabelasPrecos.getByTabelaProduto(tabela.getCodTabelaPreco(), produtoBonificacao.getCodProduto(), calcularSt);

                    double precoVendaProdutoBonificacao = FrmPedidoInserirProdutosPcom.calcularValorTabela(tabelaProdutoMaterial.getPreco(prazoPagBase.getColunaPreco()),
                            cliente, prazoPagBase.getEncargos(), pComBonificacaoBase.isAplicarEncargos(),
                            pComBonificacaoBase.isAplicarReajuste());
                    double precoOriginalProdutoBonificacao = FrmPedidoInserirProdutosPcom.calcularValorOriginal(tabelaProdutoMaterial.getPreco(prazoPagBase.getColunaPreco()));

                    // Confirmation handler shared by the out-of-band and above-stock dialogs. The
                    // positive button sets result 1 and inserts; any other button sends focus back
                    // to the price field.
                    DialogInterface.OnClickListener listenerPrecoForaLimite = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {

                                /* retornando... */
                                Intent intent = new Intent();
                                intent.putExtra("CODPRODUTO", produto.getCodProduto());
                                intent.putExtra("ATUALIZOU", atualizaouModuloOnline);
                                intent.putExtra("POLITICA_COMERCIAL", 6);
                                setResult(1, intent);

                                FrmPedidoInserirProdutosPcom.inserirItemPedido(alterarQuantidade, numeroPedido, cliente, null,
                                        precoUnitario, precoTabela, precoOriginal, precoCusto,
                                        precoEncargosRetorno, pedidoQuantidade, qtdBonificacao, produto,
                                        pedidoItem, tabela,
                                        FrmPedidoInserirProdutosPcom6.this, true, 6,
                                        null, codPcom, "0", 0,
                                        pComBonificacaoBase.isAplicarEncargos(), pComBonificacaoBase.isAplicarRetorno(),
                                        pComBonificacaoBase.isAplicarReajuste(), handler, indexPrecoSelecionado, atualizaouModuloOnline, acrescimoDescontoSelecionado, prazoPagBase, produtoBonificacao,
                                        0, 0, false, precoVendaProdutoBonificacao,
                                        precoOriginalProdutoBonificacao);
                            } else {
                                editPreco.requestFocus();
                            }
                        }
                    };


                    // Mode 1 and mode 2 both ask for confirmation when the price falls outside
                    // [precoMinimo, precoMaximo]. Within the band, and in every other mode, only
                    // the above-stock warning can still interrupt the insert.
                    if (Utilitarios.getParametros().getAceitaVendaPrecoForaPermitido() == 1) {
                        if (precoUnitario > precoMaximo || precoUnitario < precoMinimo) {
                            new AlertDialog.Builder(this).setMessage(R.string.mensagemConfirmacaoPrecoForaLimite)
                                    .setTitle(R.string.tituloAlertPrecoForadoLimite)
                                    .setPositiveButton("Sim", listenerPrecoForaLimite)
                                    .setNegativeButton("Não", null).create().show();
                        } else {
                            // When enabled, a quantity the stock cannot cover is not blocked but
                            // confirmed: Ok inserts through the shared handler and Cancel does
                            // nothing.
                            if (Utilitarios.getParametros().isAvisarQuantidadeNaoAtendida()
                                    && FrmPedidoInserirProdutosPcom.validarProdutoSemEstoque(pedidoQuantidade, produto, qualEstoque)) {
                                new AlertDialog.Builder(this).setMessage(R.string.mensagemErrorQuantidadeAcimaEstoque)
                                        .setTitle(R.string.tituloAlertErrorQuantidadeInvalida)
                                        .setPositiveButton("Ok", listenerPrecoForaLimite)
                                        .setNegativeButton("Cancelar", null).create().show();
                            } else {
                                // Direct insert path. Here the result is set after inserting,
                                // whereas the confirmation handler sets it before inserting.
                                FrmPedidoInserirProdutosPcom.inserirItemPedido(alterarQuantidade, numeroPedido, cliente, null,
                                        precoUnitario, precoTabela, precoOriginal, precoCusto,
                                        precoEncargosRetorno, pedidoQuantidade, qtdBonificacao, produto, pedidoItem, tabela,
                                        FrmPedidoInserirProdutosPcom6.this, true, 6,
                                        null, codPcom, "0", 0,
                                        pComBonificacaoBase.isAplicarEncargos(), pComBonificacaoBase.isAplicarRetorno(),
                                        pComBonificacaoBase.isAplicarReajuste(), handler, indexPrecoSelecionado, atualizaouModuloOnline, acrescimoDescontoSelecionado, prazoPagBase, produtoBonificacao,
                                        0, 0, false, precoVendaProdutoBonificacao,
                                        precoOriginalProdutoBonificacao);

                                /* retornando... */
                                Intent intent = new Intent();
                                intent.putExtra("CODPRODUTO", produto.getCodProduto());
                                intent.putExtra("ATUALIZOU", atualizaouModuloOnline);
                                intent.putExtra("POLITICA_COMERCIAL", 6);
                                setResult(1, intent);
                            }
                        }
                    } else if (Utilitarios.getParametros().getAceitaVendaPrecoForaPermitido() == 2) {
                        if (precoUnitario > precoMaximo || precoUnitario < precoMinimo) {
                            new AlertDialog.Builder(FrmPedidoInserirProdutosPcom6.this).setMessage(R.string.mensagemConfirmacaoPrecoForaLimite)
                                    .setTitle(R.string.tituloAlertPrecoForadoLimite)
                                    .setPositiveButton("Sim", listenerPrecoForaLimite)
                                    .setNegativeButton("Não", null).create().show();
                        } else {
                            if (Utilitarios.getParametros().isAvisarQuantidadeNaoAtendida()
                                    && FrmPedidoInserirProdutosPcom.validarProdutoSemEstoque(pedidoQuantidade, produto, qualEstoque)) {
                                new AlertDialog.Builder(this).setMessage(R.string.mensagemErrorQuantidadeAcimaEstoque)
                                        .setTitle(R.string.tituloAlertErrorQuantidadeInvalida)
                                        .setPositiveButton("Ok", listenerPrecoForaLimite)
                                        .setNegativeButton("Cancelar", null).create().show();
                            } else {
                                FrmPedidoInserirProdutosPcom.inserirItemPedido(alterarQuantidade, numeroPedido, cliente, null,
                                        precoUnitario, precoTabela, precoOriginal, precoCusto,
                                        precoEncargosRetorno, pedidoQuantidade, qtdBonificacao, produto, pedidoItem, tabela,
                                        FrmPedidoInserirProdutosPcom6.this, true, 6,
                                        null, codPcom, "0", 0,
                                        pComBonificacaoBase.isAplicarEncargos(), pComBonificacaoBase.isAplicarRetorno(),
                                        pComBonificacaoBase.isAplicarReajuste(), handler, indexPrecoSelecionado, atualizaouModuloOnline, acrescimoDescontoSelecionado, prazoPagBase, produtoBonificacao,
                                        0, 0, false, precoVendaProdutoBonificacao,
                                        precoOriginalProdutoBonificacao);

                                /* retornando... */
                                Intent intent = new Intent();
                                intent.putExtra("CODPRODUTO", produto.getCodProduto());
                                intent.putExtra("ATUALIZOU", atualizaouModuloOnline);
                                intent.putExtra("POLITICA_COMERCIAL", 6);
                                setResult(1, intent);
                            }
                        }
                    } else {
                        if (Utilitarios.getParametros().isAvisarQuantidadeNaoAtendida()
                                && FrmPedidoInserirProdutosPcom.validarProdutoSemEstoque(pedidoQuantidade, produto, qualEstoque)) {
                            new AlertDialog.Builder(this).setMessage(R.string.mensagemErrorQuantidadeAcimaEstoque)
                                    .setTitle(R.string.tituloAlertErrorQuantidadeInvalida)
                                    .setPositiveButton("Ok", listenerPrecoForaLimite)
                                    .setNegativeButton("Cancelar", null).create().show();
                        } else {
                            FrmPedidoInserirProdutosPcom.inserirItemPedido(alterarQuantidade, numeroPedido, cliente, null,
                                    precoUnitario, precoTabela, precoOriginal, precoCusto,
                                    precoEncargosRetorno, pedidoQuantidade, qtdBonificacao, produto, pedidoItem, tabela,
                                    FrmPedidoInserirProdutosPcom6.this, true, 6,
                                    null, codPcom, "0", 0,
                                    pComBonificacaoBase.isAplicarEncargos(), pComBonificacaoBase.isAplicarRetorno(),
                                    pComBonificacaoBase.isAplicarReajuste(), handler, indexPrecoSelecionado, atualizaouModuloOnline, acrescimoDescontoSelecionado, prazoPagBase, produtoBonificacao,
                                    0, 0, false, precoVendaProdutoBonificacao,
                                    precoOriginalProdutoBonificacao);

                            Intent intent = new Intent();
                            intent.putExtra("CODPRODUTO", produto.getCodProduto());
                            intent.putExtra("ATUALIZOU", atualizaouModuloOnline);
                            intent.putExtra("POLITICA_COMERCIAL", 6);
                            setResult(1, intent);
                        }

                    }
                }
            }
        }
    }

    /**
     * Finds the bonus quantity by scanning whole sale quantities from 0 up to qtdVenda. A
     * candidate is kept only when Calculos.isInt accepts it and it is a multiple of the policy's
     * bonus quantity, and the last accepted candidate wins because the scan runs upward. For
     * example, with a sale quantity of 10 and a bonus of 2, sales of 10 and 20 yield 2 and 4, so
     * 25 units give 4. A negative qtdVenda skips the loop and returns 0.
     */
    private double CalcularQuantidadeBonificacao(double qtdVenda) {

        double qtdBonif = 0;
        int qtdVendaTemp = 0;

        while (qtdVendaTemp <= qtdVenda) {

            double bonifTemp = ((qtdVendaTemp / pComBonificacaoBase.getQuantidadeVenda()) * pComBonificacaoBase.getQuantidadeBonificacao());

            if (Calculos.isInt(bonifTemp)) {
                if (bonifTemp % pComBonificacaoBase.getQuantidadeBonificacao() == 0) {
                    qtdBonif = bonifTemp;
                }
            }

            qtdVendaTemp++;
        }
        return qtdBonif;
    }

    /**
     * Posted so it runs after the first layout pass, when scrolling has an effect: it focuses the
     * quantity field and scrolls to the top.
     */
    private void scroolUp() {
        final ScrollView sviewPCom6 = (ScrollView) findViewById(R.id.FrmPedidoInserirProdutosPCom6_sviewPCom6);

        sviewPCom6.post(new Runnable() {
            @Override
            public void run() {
                editQuantidade.requestFocus();
                sviewPCom6.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * Reloads the price-table row for the current table code and the given row's product code,
     * recomputes the whole price band and resets the price field to the new starting price.
     */
    private void atualizarTabela(TabelaPrecoBase tabelaPrecoBase) {
        TabelasPrecos tabelasPrecos = new TabelasPrecos(banco);

        tabela = tabelasPrecos.getByTabelaProduto(tabela.getCodTabelaPreco(), tabelaPrecoBase.getCodProduto(), calcularSt);
        calcularPrecoProdutos();

        editPreco.setText(Formatter.nfPreco.format(Calculos.round(precoEncargosRetorno, Utilitarios
                .getParametros().getNumeroCasasDecimaisPrecoProdutos())).replace(".", ""));

    }

    @Override
    public void afterTextChanged(Editable arg0) {
        FrmPedidoInserirProdutosPcom.carregarLegenda(editPreco, editQuantidade,
                textLegendaEsquerda, textLegendaDireita, produto,
                tabela, this, calcularSt, llytLegenda, cliente);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }


    /**
     * Adapter over a sales-history cursor. It moves the cursor to each requested row and shows its
     * date, quantity and price. The adapter reads the cursor directly instead of exposing items,
     * so getItem returns null and getItemId returns 0.
     */
    class ProdutosVendaClienteAdapter extends BaseAdapter {

        Context context;
        Cursor cItens;
        /**
         * Input dates are read as "yyyy-MM-dd HH:mm" and shown as date only.
         */
        SimpleDateFormatThreadSafe ptSDF = new SimpleDateFormatThreadSafe("dd/MM/yyyy");
        SimpleDateFormatThreadSafe enSDF = new SimpleDateFormatThreadSafe("yyyy-MM-dd HH:mm");

        ProdutosVendaClienteAdapter(Context context, Cursor cItens) {
            this.context = context;
            this.cItens = cItens;

        }

        @Override
        public int getCount() {
            return cItens.getCount();

        }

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
            TextView textPreco, textQuantidade, textDataHora;
            String dataFormatada;

            // The shared cursor is repositioned on every call, so each row reads its own record
            // regardless of the order in which rows are drawn.
            cItens.moveToPosition(position);

            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A recycled row view is reused and only inflated when none is given; the text views
            // are looked up again each time.
            if (convertView == null) {
                convertView = vi.inflate(R.layout.frm_pedido_lista_positivacao_cliente, null);
            }
            textPreco = (TextView) convertView.findViewById(R.id.FrmPedido_tbllPositivacaoCliente_Item_textPreco);
            textQuantidade = (TextView) convertView.findViewById(R.id.FrmPedido_tbllPositivacaoCliente_Item_textQuantidade);
            textDataHora = (TextView) convertView.findViewById(R.id.FrmPedido_tbllPositivacaoCliente_Item_textDataHora);

            String data = cItens.getString(cItens.getColumnIndexOrThrow("DATA"));
            // A date that fails to parse is shown as today's date instead of leaving the cell
            // empty.
            try {
                dataFormatada = ptSDF.format(enSDF.parse(data));
            } catch (Exception e) {
                dataFormatada = ptSDF.format(new Date());
            }

            textDataHora.setText(dataFormatada);
            textQuantidade.setText(Formatter.nfQuantidade.format(cItens.getDouble(cItens.getColumnIndexOrThrow("QUANTIDADE"))));
            textPreco.setText(Formatter.nfPreco.format(cItens.getDouble(cItens.getColumnIndexOrThrow("PRECO"))));

            return convertView;
        }
    }
}
