/*
 * Runs the screen on which one product is added to an order, or an existing order line is edited,
 * under the second commercial policy, whose price drops in tiers by quantity, by volume or by
 * order value. onCreate reads the product, price table, client, payment term and order keys from
 * the intent extras, loads the line and the quantities already ordered, and computes the prices
 * before it binds and fills the views. An on-screen keypad writes into the quantity or price
 * field, and each quantity change reruns the tier lookup and rewrites the price. Inserting runs a
 * chain of checks before the line is saved, and each exit reports back through a result code.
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
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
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
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.calleria.R;
import br.com.calleria.adapter.ProdutosPositivadosClienteAdapter;
import br.com.calleria.bo.ArquivoFoto;
import br.com.calleria.bo.ClienteProdutoControlado;
import br.com.calleria.bo.GruposProdutos;
import br.com.calleria.bo.PComDescProMixCab;
import br.com.calleria.bo.PComDescProMixPerc;
import br.com.calleria.bo.ParametrosComSuporteTesteUnitarios;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.ProdutoCasado;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.ProdutosObservacoes;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.bo.VendaItem;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PComDescProMixCabBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.gui.desenhotecnico.FrmDesenhoTecnico;
import br.com.calleria.gui.visualizar.FrmVisualizarFotoProduto;
import br.com.calleria.util.BloqueioConexaoTimer;
import br.com.calleria.util.Calculos;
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
 * Implements the click listener itself, so one onClick serves the keypad, the action buttons and
 * the clickable panels, told apart by view id. The fields below are shared state read by the text
 * watchers, the click handlers and the save path. They are filled in onCreate before the user can
 * reach any of those.
 */
public class FrmPedidoInserirProdutosPcom2 extends FrmJanelaCustomizada implements View.OnClickListener {

    /**
     * Becomes true once an online refresh has run. It is sent as ATUALIZOU in each result intent
     * this class builds: back, delete, cancel, insert and the drawing-screen return.
     */
    private boolean atualizaouModuloOnline = false;
    /**
     * Formats the refreshed stock timestamp after an online update. The nested adapter declares
     * its own field with this name and a date-only pattern, which shadows this one inside it.
     */
    private SimpleDateFormatThreadSafe ptSDF = new SimpleDateFormatThreadSafe("dd/MM/yyyy HH:mm:ss");
    private TextView textCodigoProduto;
    private TextView textDescricao;
    private TextView textSubDescricao;
    private TextView textUnidadeVenda;
    private TextView textUnidadeMaster;
    private TextView textPeso;
    private TextView textMultiplo;
    private TextView textEstoque;
    private TextView textEstoqueContabil;
    private TextView textDataHoraAtualizacaoEstoque;
    private TextView textQtdMaxima;
    private TextView textPeriodoPromocao;
    private TextView textVolume;
    private TextView textLegendaEsquerda;
    private TextView textLegendaDireita;
    private TextView textLegendaGrupoProduto1;
    private TextView textLegendaGrupoProduto2;
    private TextView textLegendaGrupoProduto3;
    private TextView textGrupoProduto1;
    private TextView textGrupoProduto2;
    private TextView textGrupoProduto3;
    private TextView textQtdItensGrupoMix;
    private TextView textProdutoNoPedido;
    private TextView textLegendaQtdItensGrupoMix;
    private EditText editPreco;
    private EditText editQuantidade;
    private TextView textEstoqueAbaixoDoMinimo;
    private TextView textCodBarEan13;
    private TextView textCodBarDun;
    private TextView textCodNcm;
    private LinearLayout llytGrupoProduto1, llytGrupoProduto2, llytGrupoProduto3;

    private LinearLayout llytProdutoNoPedido;
    private LinearLayout llytVendasProduto;
    private LinearLayout llytVendasProdutoContainer;
    private LinearLayout llytVendasProdutoRegistro;
    private LinearLayout llytVendasProdutoContainerRegistro;
    private LinearLayout llytDesenhoTecnico, llytDesenhoTecnicoContainer;
    private LinearLayout llytEstoqueAbaixoMinimoContainer, llytProdutoCasado, llytPositivadoMes;
    private LinearLayout llytCompartilharWhatsappContainer, llytCompartilharWhatsapp;

    private LinearLayout llytProdutoComFoto, llytProdutoComFotoContainer;
    private LinearLayout llytObservacoesProdutoContainer;
    private LinearLayout llytProdutoDestaqueContainer, llytQtdMaxima, llytSeparador, llytOqueVoceQuerFazer, llytLegenda;
    private View viewSeparador, separatorDataValidade;
    private TextView textCodCest, textDataValidade, textTag1, textTag2, textTag3, textTag4, textTag5;
    private LinearLayout llytDataValidade, llytDataHoraAtualizacaoProduto;
    private TextView textQtdMinima, textDataHoraAtualizacaoProduto;
    private ScrollView sviewPCom2;

    private Button btnDigito;
    private Button btnc;
    private Button btnInserir;
    private Button btnCancelar;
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
    private ImageButton btnAtualizar;
    private ImageButton btnExcluir;
    private ImageButton btnPrecos;
    private ImageButton btnInformacoes;
    private AlertDialog aObservacoes;
    private AlertDialog aProdutosPositivados;

    private AlertDialog aProdutosPositivadosRegistroVenda;

    /**
     * Both watchers are created in the constructor, before any view exists, and are attached only
     * in inicializarObjetos. Their bodies read the view and price fields, so they rely on those
     * being assigned before the first text change.
     */
    private TextWatcher editQuantidadeChanged;
    private TextWatcher editPrecoChanged;

    private ProdutoBase produto;
    private BancoDeDados banco;
    private TabelaPrecoBase tabela;
    private ClienteBase cliente;
    private PrazoPagBase prazoPagBase;
    private PedidosItens pedidoItem;
    /**
     * Quantities of this product already in the order as sale, exchange and bonus lines. They feed
     * the stock adjustment, the multiple and minimum check, and the committed-stock check done
     * before saving.
     */
    private double qtdNoPedido = 0.00;
    private double qtdNoTroca = 0.00;
    private double qtdNoBonif = 0.00;
    private double qtdNoPedidoAntesAlteracao = 0.00;
    /**
     * Signed tier percentage, set as a side effect of calcularPercDesconto. It holds the table's
     * PERCENTUAL negated, so a 5 percent tier is stored as -5, and it holds 0 when no tier is
     * reached. It is saved on the line both as is and negated.
     */
    private double percDesconto;
    private double precoCusto = 0.00;
    private double precoOriginal = 0.00;
    private double precoMaximo = 0.00;
    private double precoMinimo = 0.00;
    private double precoTabela = 0.00;
    /**
     * Client balance taken from the extras. It goes into the credit-limit check together with the
     * order's IPI and ST totals below.
     */
    private double saldoCliente;
    private double totalPedioIpi = 0.00;
    private double totalPedioSt = 0.00;
    private String nomeTabela;
    private String numeroPedido;
    private String periodoPromocao;
    private String qualEstoque;
    /**
     * Code of the promotion header this screen works under. It selects the tier rows, the group
     * quantities and the promotion's order value, and it is written on the saved line and returned
     * to the caller.
     */
    private String codPcomDesPromMix;
    private String codFilial;

    /**
     * Folder for technical drawing files. A drawing path is always this folder followed by the
     * line's drawing file name.
     */
    private String nomePastaDesenhos;
    private boolean controlaEstoqueProdutos;
    /**
     * Index of the price column used from the table. tabela.getPreco(colunaPreco) is the base
     * price before charges and the tier discount are applied.
     */
    private int colunaPreco;
    private double encargosPrazo;
    /**
     * Table price after the tier multiplier. It prefills the price of new lines and is recomputed
     * on resume and after a table refresh.
     */
    private double precoEncargosAtualizado = 0.00;
    private int sequencial;
    /**
     * Promotion header. getTipo picks the tier measure: 0 counts quantity, 2 counts quantity times
     * units per volume, and 1 counts order value. calcularPercDesconto returns 0 for any other
     * type.
     */
    private PComDescProMixCabBase tabelaPromocao;
    /**
     * Value of the order's lines already under this promotion, read once per price calculation.
     * Value tiers add it to the typed value, and it is shown in brackets next to the mix quantity.
     */
    private double valorTotalItens;
    private boolean produtoTemFoto;
    private boolean calcularSt;
    /**
     * True when an existing order line is being edited. The line is then loaded, its saved price
     * and quantity prefill the fields, the delete button shows, and saving updates the line
     * instead of inserting one.
     */
    private boolean alterarQuantidade;
    private boolean positivadoMes = false;
    private boolean produtoConstaPedido;
    /**
     * Tier rows of the promotion, with QUANTIDADE_MINIMA and PERCENTUAL columns. The cursor stays
     * open and is rewound with moveToFirst on each calcularPercDesconto call.
     */
    private Cursor cPercDescontos;
    /**
     * Group quantity of the promotion already in the order. Each tier lookup uses the composite
     * variant below instead whenever that one is positive and differs from this value.
     */
    private double qtdItensGrupoDescPromix;
    private double qtdItensGrupoDescPromixComposto;
    private Handler handler;
    /**
     * Default calculation parameters, passed to the shared total, ST and IPI helpers on the save
     * path.
     */
    private final ParametrosComSuporteTesteUnitarios parametrosComSuporteTesteUnitarios;

    public FrmPedidoInserirProdutosPcom2() {
        // The constructor only prepares the parameters and the watchers. Views are bound later, in
        // onCreate, through inicializarObjetos.
        this.parametrosComSuporteTesteUnitarios = ParametrosComSuporteTesteUnitarios.getDefault();

        this.editPrecoChanged = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the price redraws the legend from the current price and quantity
                // text. The legend layout is passed along so the shared helper can also change its
                // visibility.
                FrmPedidoInserirProdutosPcom.carregarLegenda(
                        editPreco, editQuantidade,
                        textLegendaEsquerda, textLegendaDireita,
                        produto, tabela, FrmPedidoInserirProdutosPcom2.this, calcularSt,
                        llytLegenda, cliente
                );
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        this.editQuantidadeChanged = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A quantity change redraws the same legend. The tier price is recalculated
                // afterwards, in afterTextChanged.
                FrmPedidoInserirProdutosPcom.carregarLegenda(
                        editPreco, editQuantidade,
                        textLegendaEsquerda, textLegendaDireita,
                        produto, tabela, FrmPedidoInserirProdutosPcom2.this, calcularSt,
                        llytLegenda, cliente);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the price field from the tier reached by the group quantity plus the
                // typed quantity. Writing editPreco then fires the price watcher, which redraws
                // the legend a second time.
                try {
                    double qtdDigitada;

                    // Turns Brazilian notation into a double: thousands dots are dropped and the
                    // decimal comma becomes a dot, so 1.234,5 becomes 1234.5. An empty or partial
                    // field throws and ends up in the catch.
                    qtdDigitada = Double.parseDouble(editQuantidade.getText().toString().replace(".", "").replace(',', '.'));
                    // For volume tiers the typed units are converted, so 4 typed with 12 units per
                    // volume counts as 48. A null promotion type also throws here and ends up in
                    // the catch.
                    if (tabelaPromocao.getTipo().equals("2")) {
                        qtdDigitada = qtdDigitada * produto.getQtdVolume();
                    }

                    // The composite group quantity wins when it is positive and differs from the
                    // plain one. Example: plain 10, composite 14 and 6 typed looks up the tier for
                    // 20.
                    if (qtdItensGrupoDescPromixComposto != qtdItensGrupoDescPromix
                        && qtdItensGrupoDescPromixComposto > 0) {
                        atualizarPrecoItem(precoTabela, qtdDigitada + qtdItensGrupoDescPromixComposto);
                    } else {
                        atualizarPrecoItem(precoTabela, qtdDigitada + qtdItensGrupoDescPromix);
                    }

                } catch (Exception e) {
                    // When the parse fails, the tier comes from the group quantity alone, as if
                    // nothing had been typed. Clearing the field therefore resets the price to
                    // that tier.
                    if (qtdItensGrupoDescPromixComposto != qtdItensGrupoDescPromix
                        && qtdItensGrupoDescPromixComposto > 0) {
                        atualizarPrecoItem(precoTabela, qtdItensGrupoDescPromixComposto);
                    } else {
                        atualizarPrecoItem(precoTabela, qtdItensGrupoDescPromix);
                    }
                }
            }
        };
    }

    /**
     * Binds every view by id and attaches the two watchers. It must run after onCreate has set
     * alterarQuantidade, which decides the delete button's visibility, and before any method that
     * writes to the views.
     */
    private void inicializarObjetos() {

        textCodigoProduto = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textCodigoProduto);
        textDescricao = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textDescricao);
        textSubDescricao = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textSubDescricao);
        textTag1 = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textTag1);
        textTag2 = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textTag2);
        textTag3 = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textTag3);
        textTag4 = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textTag4);
        textTag5 = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textTag5);
        textEstoque = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textEstoque);
        textEstoqueContabil = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textEstoqueContabil);
        textDataHoraAtualizacaoEstoque = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textDataHoraAtualizaoEstoque);
        textEstoqueAbaixoDoMinimo = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textEstoqueAbaixoDoMinimo);
        textMultiplo = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textMultiplo);
        textQtdMaxima = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textQtdMaxima);
        textQtdMinima = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textQtdMinimaVenda);
        textPeso = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textPeso);
        textUnidadeMaster = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textUnidadeMaster);
        textUnidadeVenda = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textUnidadeVenda);
        textVolume = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textVolume);
        textQtdItensGrupoMix = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textQtdItensGrupoMix);
        textLegendaQtdItensGrupoMix = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textLegendaQtdItensGrupoMix);
        textPeriodoPromocao = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textPeriodoPromocao);
        textProdutoNoPedido = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textProdutoNoPedido);
        textLegendaEsquerda = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textLegendaEsquerda);
        textLegendaDireita = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textLegendaDireita);

        textGrupoProduto1 = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textGrupo1);
        textGrupoProduto2 = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textGrupo2);
        textGrupoProduto3 = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textGrupo3);

        textCodBarEan13 = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textCodProdutoEan13);
        textCodBarDun = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textCodProdutoDun);
        textCodNcm = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textCodProdutoNcm);

        textLegendaGrupoProduto1 = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textLegendaGrupo1);
        textLegendaGrupoProduto2 = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textLegendaGrupo2);
        textLegendaGrupoProduto3 = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textLegendaGrupo3);

        btnDigito = findViewById(R.id.FrmPedidoInserirProdutosPCom2_btnDigito);
        btnc = findViewById(R.id.FrmPedidoInserirProdutosPCom2_btnLimpar);
        btnInserir = findViewById(R.id.FrmPedidoInserirProdutosPCom2_btnInserir);
        btnCancelar = findViewById(R.id.FrmPedidoInserirProdutosPCom2_btnCancelar);
        btnExcluir = findViewById(R.id.FrmPedidoInserirProdutosPCom2_btnExCluir);
        // The delete button only shows for a line that already exists in the order.
        btnExcluir.setVisibility(alterarQuantidade ? View.VISIBLE : View.GONE);
        btn0 = findViewById(R.id.FrmPedidoInserirProdutosPCom2_btn0);
        btn1 = findViewById(R.id.FrmPedidoInserirProdutosPCom2_btn1);
        btn2 = findViewById(R.id.FrmPedidoInserirProdutosPCom2_btn2);
        btn3 = findViewById(R.id.FrmPedidoInserirProdutosPCom2_btn3);
        btn4 = findViewById(R.id.FrmPedidoInserirProdutosPCom2_btn4);
        btn5 = findViewById(R.id.FrmPedidoInserirProdutosPCom2_btn5);
        btn6 = findViewById(R.id.FrmPedidoInserirProdutosPCom2_btn6);
        btn7 = findViewById(R.id.FrmPedidoInserirProdutosPCom2_btn7);
        btn8 = findViewById(R.id.FrmPedidoInserirProdutosPCom2_btn8);
        btn9 = findViewById(R.id.FrmPedidoInserirProdutosPCom2_btn9);
        btnAtualizar = findViewById(R.id.FrmPedidoInserirProdutosPCom2_btnAtualizarAgora);
        editPreco = findViewById(R.id.FrmPedidoInserirProdutosPCom2_editPreco);
        editQuantidade = findViewById(R.id.FrmPedidoInserirProdutosPCom2_editQuantidade);
        btnPrecos = findViewById(R.id.FrmPedidoInserirProdutosPCom2_btnPrecos);
        btnInformacoes = findViewById(R.id.FrmPedidoInserirProdutosPCom2_btnInformacoes);
        llytSeparador = findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytSeparador);
        llytOqueVoceQuerFazer = findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytOqueVoceQuerFazer);
        llytProdutoCasado = findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytProdutosParaVendaCasado);

        llytVendasProduto = findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytVendasProduto);
        llytVendasProdutoContainer = findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytVendasProdutoContainer);
        llytProdutoNoPedido = findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytProdutoNoPedidoContainer);
        llytProdutoDestaqueContainer = findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytProdutoDestaqueContainer);

        llytVendasProdutoContainerRegistro = findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytVendasProdutoContainerRegistro);
        llytVendasProdutoRegistro = findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytVendasProdutoRegistro);

        llytDesenhoTecnicoContainer = findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytDesenhoTecnicoContainer);
        llytDesenhoTecnico = findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytDesenhoTecnico);
        llytEstoqueAbaixoMinimoContainer = findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytProdutoEstoqueAbaixoMinimoContainer);
        llytPositivadoMes = findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytProdutoPositivadoMesContainer);

        llytProdutoComFotoContainer = findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytProdutoComFotoContainer);
        llytProdutoComFoto = findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytFotosProduto);

        llytCompartilharWhatsappContainer = findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytCompartilharWhatsappContainer);
        llytCompartilharWhatsapp = findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytCompartilharWhatsapp);

        llytQtdMaxima = findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytQtdMaxima);

        llytGrupoProduto1 = findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytGrupo1Container);
        llytGrupoProduto2 = findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytGrupo2Container);
        llytGrupoProduto3 = findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytGrupo3Container);
        llytLegenda = findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytLegenda);
        sviewPCom2 = findViewById(R.id.FrmPedidoInserirProdutosPCom2_sviewPCom2);
        viewSeparador = findViewById(R.id.FrmPedidoInserirProdutosPCom2_viewSeparador);

        // TYPE_NULL keeps the system keyboard from opening, so the on-screen keypad is the only
        // input. Which field has focus decides where the keypad writes.
        editPreco.setInputType(InputType.TYPE_NULL);
        editQuantidade.setInputType(InputType.TYPE_NULL);
        editQuantidade.requestFocus();
        // The watchers are attached here, so the first setText calls in preencherDadosProdutos
        // already fire them.
        editQuantidade.addTextChangedListener(editQuantidadeChanged);
        editPreco.addTextChangedListener(editPrecoChanged);
        editQuantidade.requestFocus();
        editQuantidade.refreshDrawableState();

        textCodCest = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textCodProdutoCest);
        textDataValidade = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textDataValidade);
        separatorDataValidade = findViewById(R.id.FrmPedidoInserirProdutosPCom2_separatorDataValidade);
        llytDataValidade = findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytDataValidade);

        llytDataHoraAtualizacaoProduto = findViewById(R.id.FrmPedidoInserirProdutosPCom2_LlytDataHoraAtualizacaoTabelaProduto);
        textDataHoraAtualizacaoProduto = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textDataHoraAtualizacaoTabelaProduto);
    }


    /**
     * When the parameter treats the sub-description as a product group, up to three group names
     * are looked up from the product's codes. Each non-empty name is shown with its configured
     * label. A group with an empty code or an empty name keeps the visibility it has in the
     * layout.
     */
    private void preencherInformacoesDosGruposDeProduto() {
        if (Utilitarios.getParametros().getSubDescricaoComoGrupoProduto() > 0) {
            String grupoProduto1 = null;
            String grupoProduto2 = null;
            String grupoProduto3 = null;
            if (produto.getCodGrupoProduto() != null && produto.getCodGrupoProduto().length() > 0) {
                grupoProduto1 = GruposProdutos.getGrupoByCodigo1(banco, produto.getCodGrupoProduto());
            }
            if (produto.getCodGrupoProduto2() != null && produto.getCodGrupoProduto2().length() > 0) {
                grupoProduto2 = GruposProdutos.getGrupoByCodigo2(banco, produto.getCodGrupoProduto2());
            }
            if (produto.getCodGrupoProduto3() != null && produto.getCodGrupoProduto3().length() > 0) {
                grupoProduto3 = GruposProdutos.getGrupoByCodigo3(banco, produto.getCodGrupoProduto3());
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
     * Sends every keypad key, action button and the sales and drawing panels to onClick. The
     * observations panel is registered separately, in preencherObservacoesProduto, and only when
     * there are observations.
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
        btnAtualizar.setOnClickListener(this);
        btnInserir.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);
        btnExcluir.setOnClickListener(this);
        btnPrecos.setOnClickListener(this);
        btnInformacoes.setOnClickListener(this);
        llytVendasProduto.setOnClickListener(this);
        llytVendasProdutoRegistro.setOnClickListener(this);
        llytDesenhoTecnico.setOnClickListener(this);
    }

    /**
     * Order matters here. Extras and derived flags come first, then the order line and quantities,
     * then prices, and only then the views. calcularPrecoProdutos needs pedidoItem and
     * tabelaPromocao, and the fill methods need both the prices and the bound views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTituloJanela(Utilitarios.getParametros().getLegendaPoliticaComercial2(), R.drawable.ic_list_pcom2, R.layout.frm_pedido_inserir_produtos_pcom2);

        banco = BancoDeDados.getInstance(this);
        handler = new Handler();
        // Each extra is read from the intent bundle. A missing bundle throws here. QUANTIDADE is
        // read later, in preencherDadosProdutos.
        produto = (ProdutoBase) getIntent().getExtras().getSerializable("PRODUTO");
        tabela = (TabelaPrecoBase) getIntent().getExtras().getSerializable("TABELAPRECO");
        prazoPagBase = (PrazoPagBase) getIntent().getExtras().getSerializable("PRAZOPAG");
        cliente = (ClienteBase) getIntent().getExtras().getSerializable("CLIENTE");
        periodoPromocao = getIntent().getExtras().getString("PERIODO_PROMOCAO");
        qualEstoque = getIntent().getExtras().getString("QUAL_ESTOQUE");
        encargosPrazo = getIntent().getExtras().getDouble("ACRESCIMO_PRAZO");
        colunaPreco = getIntent().getExtras().getInt("COLUNA_PRECO");
        numeroPedido = getIntent().getExtras().getString("NUMERO_PEDIDO");
        sequencial = getIntent().getExtras().getInt("SEQUENCIAL");
        saldoCliente = getIntent().getExtras().getDouble("SALDO_CLIENTE");
        produtoConstaPedido = getIntent().getExtras().getBoolean("PRODUTO_CONSTA_PEDIDO");
        nomeTabela = getIntent().getExtras().getString("NOME_TABELA");
        codPcomDesPromMix = getIntent().getExtras().getString("CODPCOM");
        controlaEstoqueProdutos = getIntent().getExtras().getBoolean("CONTROLA_ESTOQUE");
        calcularSt = getIntent().getExtras().getBoolean("CALCULAR_ST");
        alterarQuantidade = getIntent().getExtras().getBoolean("ALTERAR_QUANTIDADE");
        codFilial = getIntent().getExtras().getString("CODFILIAL");
        // Lines of the temporary lines table keep their drawings in the temporary folder. Every
        // other table uses the drawings folder.
        nomePastaDesenhos = nomeTabela.equals("TB_PEDIDOS_ITENS_TEMP") ? PathUtils.getPastaArquivosTMP() : PathUtils.getPastaArquivosDesenho();
        // Flags for the sold-this-month and photo badges, read once from the local database.
        positivadoMes = Produtos.getPositivadoMes(banco, produto.getCodProduto()) == 1;
        produtoTemFoto = ArquivoFoto.produtoComFoto(banco, produto.getCodProduto());
        tabelaPromocao = new PComDescProMixCab(banco).getPComDescProMixCabBase(codPcomDesPromMix);

        // When repeated products are allowed and an existing line is edited, the line and its
        // quantities are picked by sequencial, so only that line counts. The drawing name then
        // takes the line's own sequence.
        if (Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido() && alterarQuantidade) {
            pedidoItem = new PedidosItens(banco, nomeTabela).getPedidoItemByPedidoProduto(numeroPedido, produto.getCodProduto(), sequencial);
            qtdNoPedido = PedidosItens.getQuantidadePorPedido(banco, numeroPedido, produto.getCodProduto(), nomeTabela, sequencial);
            qtdNoTroca = PedidosItens.getQuantidadePorTroca(banco, numeroPedido, produto.getCodProduto(), nomeTabela, sequencial);
            qtdNoBonif = PedidosItens.getQuantidadePorBonificacao(banco, numeroPedido, produto.getCodProduto(), nomeTabela, sequencial);
            pedidoItem.setNomeDesenhoTecnico(numeroPedido + "_" + produto.getCodProduto() + "_" + pedidoItem.getSequencial() + ".jpg");
        } else {
            // A new line with repeats allowed starts from a blank line object. Without repeats,
            // the line is looked up by order and product alone. In both cases the quantities cover
            // every line of the product.
            if (Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido()) {
                pedidoItem = new PedidosItens(banco, nomeTabela);
            } else {
                pedidoItem = new PedidosItens(banco, nomeTabela).getPedidoItemByPedidoProduto(numeroPedido, produto.getCodProduto());
            }
            qtdNoPedido = PedidosItens.getQuantidadePorPedido(banco, numeroPedido, produto.getCodProduto(), nomeTabela);
            qtdNoTroca = PedidosItens.getQuantidadePorTroca(banco, numeroPedido, produto.getCodProduto(), nomeTabela);
            qtdNoBonif = PedidosItens.getQuantidadePorBonificacao(banco, numeroPedido, produto.getCodProduto(), nomeTabela);
            // A new line gets a drawing name ending in TEMP, which salvarItem renames with the
            // sequence returned by the insert. Example: order 100 and product 55 give
            // 100_55_TEMP.jpg.
            if (alterarQuantidade) {
                pedidoItem.setNomeDesenhoTecnico(numeroPedido + "_" + produto.getCodProduto() + "_" + pedidoItem.getSequencial() + ".jpg");
            } else {
                pedidoItem.setNomeDesenhoTecnico(numeroPedido + "_" + produto.getCodProduto() + "_TEMP.jpg");
            }
        }

        // Order totals of ST to add and of IPI. They go with the client balance into the credit
        // check when the item is inserted.
        totalPedioSt = pedidoItem.getTotalByPedidoICMSSTASomar(numeroPedido);
        totalPedioIpi = pedidoItem.getTotalByPedidoIPI(numeroPedido);
        double qtdPedidoOriginal = PedidosItens.getQuantidadeNoPedidoOriginal(banco, numeroPedido, produto.getCodProduto(), nomeTabela);
        // Gives the shared helper the product together with the quantities in this order and in
        // the original order. This runs before preencherDadosProdutos displays
        // produto.getEstoque().
        FrmPedidoInserirProdutosPcom.calcularEstoqueProdutos(produto, controlaEstoqueProdutos, qtdNoPedido, qtdNoTroca, qtdNoBonif, qualEstoque, qtdPedidoOriginal);
        // Must come after pedidoItem and tabelaPromocao are set, because both are read inside.
        calcularPrecoProdutos();
        inicializarObjetos();
        inicializarEventos();
        carregarTamanhoTecladoVirtual();
        preencherDadosProdutos();

        FrmPedidoInserirProdutosPcom.carregarLegenda(editPreco, editQuantidade,
            textLegendaEsquerda, textLegendaDireita,
            produto, tabela, this, calcularSt,
            llytLegenda, cliente
        );
        preencherObservacoesProduto();
        preencherProdutosPositivados();
        preencherProdutosVendasPositivados();
        preencherProdutosCasado();
        preencherProdutosFotos();
        preencherCompartilharWhatsapp();
        preencherInformacoesDosGruposDeProduto();
        // Runs after every fill method, because it reads the visibility those methods set to
        // decide whether the action panel shows.
        esconderObjetosNaoUtilizados();
        // Posted, so the focus and scroll happen after the first layout pass.
        scroolUp();
    }

    /**
     * Shows or hides panels according to the parameters, the product and the results of the fill
     * methods. The information button appears when the table carries taxes (a non-zero tax type,
     * or IPI enabled with a positive rate) or when a volume holds more than one unit.
     */
    private void esconderObjetosNaoUtilizados() {

        boolean tribZero = tabela.getTipoTributacao().equals("0");
        boolean tabelaUsaIpi = (!tribZero) || (Utilitarios.getParametros().isCalcularIpi() && tabela.getPercentualIPI() > 0.00);

        // The refresh button shows if either the stock or the price-table online update is
        // enabled.
        btnAtualizar.setVisibility(Utilitarios.getParametros().isModuloOnLineAtualizarEstoque() || Utilitarios.getParametros().isModuloOnLineAtualizarTabelaPreco() ? View.VISIBLE : View.GONE);
        btnInformacoes.setVisibility(tabelaUsaIpi || produto.getQtdVolume() > 1.00 ? View.VISIBLE : View.GONE);

        textEstoqueContabil.setVisibility(Utilitarios.getParametros().isUsarEstoqueContabil() ? View.VISIBLE : View.GONE);
        llytProdutoNoPedido.setVisibility(qtdNoPedido > 0.00 ? View.VISIBLE : View.GONE);
        llytProdutoDestaqueContainer.setVisibility(produto.getDestaque().equals("1") ? View.VISIBLE : View.GONE);
        llytDesenhoTecnicoContainer.setVisibility(produto.getDesenhoTecnico().equals("1") ? View.VISIBLE : View.GONE);
        llytEstoqueAbaixoMinimoContainer.setVisibility(produto.getEstoque() < produto.getEstoqueMinimo() ? View.VISIBLE : View.GONE);
        llytPositivadoMes.setVisibility(positivadoMes ? View.VISIBLE : View.GONE);
        llytProdutoComFotoContainer.setVisibility(produtoTemFoto ? View.VISIBLE : View.GONE);
        llytCompartilharWhatsappContainer.setVisibility(produtoTemFoto ? View.VISIBLE : View.GONE);

        // The action panel stays only if at least one of its entries survived the fill methods.
        // Otherwise the separator line shows in its place, so exactly one of the two is visible.
        boolean algumOqueVoceQuerVisivel =
                llytVendasProdutoContainer.getVisibility() == View.VISIBLE
                        || llytObservacoesProdutoContainer.getVisibility() == View.VISIBLE
                        || llytVendasProdutoContainerRegistro.getVisibility() == View.VISIBLE
                        || llytDesenhoTecnicoContainer.getVisibility() == View.VISIBLE
                        || llytProdutoComFotoContainer.getVisibility() == View.VISIBLE
        ;

        llytOqueVoceQuerFazer.setVisibility(algumOqueVoceQuerVisivel ? View.VISIBLE : View.GONE);
        viewSeparador.setVisibility(llytOqueVoceQuerFazer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        // A maximum of zero means no limit, so the row is hidden.
        llytQtdMaxima.setVisibility(produto.getQtdMaximaPedido() == 0.00 ? View.GONE : View.VISIBLE);
        // usaProdutoEstoque is set in preencherDadosProdutos, which onCreate has already called.
        llytDataHoraAtualizacaoProduto.setVisibility(usaProdutoEstoque ? View.VISIBLE : View.GONE);
    }

    /**
     * Only wires the photo panel to the photo viewer. Its visibility is set in
     * esconderObjetosNaoUtilizados from produtoTemFoto.
     */
    private void preencherProdutosFotos() {
        llytProdutoComFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                params.putString("CODPRODUTO", produto.getCodProduto());
                Intent t = new Intent(FrmPedidoInserirProdutosPcom2.this, FrmVisualizarFotoProduto.class);
                t.putExtras(params);
                startActivity(t);
            }
        });
    }

    private void preencherCompartilharWhatsapp(){
        llytCompartilharWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The price text is parsed with only the comma swapped, so a value still holding a
                // dot fails the parse and stays 0.
                double precoRequest = 0.00;
                try {
                    precoRequest = Double.parseDouble(editPreco.getText().toString().replace(",", "."));
                } catch (Exception e) {
                }

                // When the typed price equals the table price or is not positive, there is nothing
                // to choose and the table price is shared at once. Otherwise a dialog offers the
                // sale price at index 0 and the table price at index 1.
                if (precoRequest == precoTabela || precoRequest <= 0.00) {
                    compartilharWhatsapp(precoTabela);
                } else {
                    // Copied into an effectively final local so the lambda below can capture it.
                    double finalPrecoRequest = precoRequest;
                    AlertDialog.Builder builder = new AlertDialog.Builder(FrmPedidoInserirProdutosPcom2.this);
                    builder.setTitle("Escolha o preço para compartilhar");

                    CharSequence[] items = new CharSequence[]{
                            "Preço de venda (R$ " + precoRequest + ")",
                            "Preço de tabela (R$ " + precoTabela + ")"
                    };

                    builder.setItems(items, (dialog, which) -> {
                        if (which == 0) {
                            compartilharWhatsapp(finalPrecoRequest);
                        } else {
                            compartilharWhatsapp(precoTabela);
                        }
                    });
                    builder.setNegativeButton("Cancelar", null);
                    builder.show();
                }
            }
        });
    }

    /**
     * Builds the message from the configured template and sends one photo with it. A literal
     * backslash-n in the template becomes a newline. %descricao, %preco and %codigo become the
     * trimmed description, R$ plus the price, and the code, each wrapped in asterisks. The price
     * is joined as a raw double, so 9.5 appears as R$ 9.5.
     */
    private void compartilharWhatsapp(double precoAtual) {
        List<String> fotos = ArquivoFoto.getProdutosComFotoSrc(banco, produto.getCodProduto());
        // Each branch below sends only arrayFotos[0], the first photo path in the list.
        String[] arrayFotos = fotos.toArray(new String[fotos.size()]);

        String precoFormatado = "R$ " + precoAtual;
        String mensgagemPersonalizada = Utilitarios.getParametros().getmsgPadraoCompartilharProdutoWhatsapp();
        String descricao = Formatter.removerEspacoEmBrancoInicioeFim(produto.getDescricao());
        mensgagemPersonalizada = mensgagemPersonalizada.replace("\\n", "\n").replace("%descricao", ("*" + descricao + "*"))
                .replace("%preco", ("*" + precoFormatado + "*")).replace("%codigo", ("*" + produto.getCodProduto() + "*"));
        // Package names of the standard and business variants of the messaging app, checked
        // through the package manager.
        String packageWhatsapp = "com.whatsapp";
        String packageBusinessWhatsapp = "com.whatsapp.w4b";
        // With both apps installed, both package names go to the multiple-intent helper. With one
        // installed, only that package is targeted. With neither, only the photo goes to a generic
        // share. Each branch shows an error dialog when no activity handles the intent.
        if (CompartilhamentoUtils.isAppInstalled(packageWhatsapp, this.getPackageManager())
            && CompartilhamentoUtils.isAppInstalled(packageBusinessWhatsapp, this.getPackageManager())) {
            try {
                String[] packages = {packageBusinessWhatsapp, packageWhatsapp};
                CompartilhamentoUtils.enviarMultiplasIntents(arrayFotos[0], mensgagemPersonalizada, this, packages);
            } catch (ActivityNotFoundException e) {
                new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.tituloAlertErroWhatsapp))
                    .setMessage(getString(R.string.mensagemErrorWhatsappEnviarMsg))
                    .setPositiveButton("Ok", null)
                    .create().show();
            }
        } else if (CompartilhamentoUtils.isAppInstalled(packageWhatsapp, this.getPackageManager())) {
            try {
                CompartilhamentoUtils.enviarWhatsapp(arrayFotos[0], mensgagemPersonalizada, this, packageWhatsapp);
            } catch (ActivityNotFoundException e) {
                new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.tituloAlertErroWhatsapp))
                    .setMessage(getString(R.string.mensagemErrorWhatsappEnviarMsg))
                    .setPositiveButton("Ok", null)
                    .create().show();
            }
        } else if (CompartilhamentoUtils.isAppInstalled(packageBusinessWhatsapp, this.getPackageManager())) {
            try {
                CompartilhamentoUtils.enviarWhatsapp(arrayFotos[0], mensgagemPersonalizada, this, packageBusinessWhatsapp);
            } catch (ActivityNotFoundException e) {
                new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.tituloAlertErroWhatsapp))
                    .setMessage(getString(R.string.mensagemErrorWhatsappEnviarMsg))
                    .setPositiveButton("Ok", null)
                    .create().show();
            }
        }else{
            try {
                CompartilhamentoUtils.enviarOutrosApps(arrayFotos[0], this);
            } catch (ActivityNotFoundException e) {
                new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.tituloAlertErroWhatsapp))
                        .setMessage(getString(R.string.mensagemErrorCompartilharImagem))
                        .setPositiveButton("Ok", null)
                        .create().show();
            }
        }
    }

    /**
     * True when the per-branch product parameter is on and a branch code came in the extras. It
     * decides whether the product update timestamp row is shown and filled.
     */
    boolean usaProdutoEstoque;

    /**
     * Copies the product data into the views and prefills price and quantity. Setting the quantity
     * fires its watcher, so the price can be rewritten from the tier as soon as the quantity is
     * set.
     */
    private void preencherDadosProdutos() {
        usaProdutoEstoque = Utilitarios.getParametros().isUsaFilialProduto() && this.codFilial != null;

        textPeriodoPromocao.setText(periodoPromocao);
        textCodigoProduto.setText(produto.getCodProduto());
        textDescricao.setText(produto.getDescricao());
        // The sub-description shows only when it is not serving as a group name and is not empty.
        if (Utilitarios.getParametros().getSubDescricaoComoGrupoProduto() == 0 && !produto.getSubdescricao().isEmpty()) {
            textSubDescricao.setVisibility(View.VISIBLE);
            textSubDescricao.setText(produto.getSubdescricao());
        } else {
            textSubDescricao.setVisibility(View.GONE);
        }

        TextView[] tags = new TextView[]{
            textTag1,
            textTag2,
            textTag3,
            textTag4,
            textTag5
        };
        // Tags arrive as one slash-separated string, and up to five are shown. Example: A//C shows
        // tags 1 and 3 and hides tags 2, 4 and 5.
        String[] textoTags = produto.getTags().split("/");
        for (int i = 0; i < 5; i++) {
            if (i < textoTags.length && !textoTags[i].isEmpty()) {
                LayoutUtils.aplicarTagNaTextView(tags[i], textoTags[i], this, "");
            } else {
                tags[i].setVisibility(View.GONE);
            }
        }

        textEstoque.setText(Formatter.nfQuantidade.format(produto.getEstoque()));
        textUnidadeVenda.setText(produto.getUndVenda());
        textUnidadeMaster.setText(produto.getUndMaster());
        textPeso.setText(Formatter.nfPeso.format(produto.getPesoBruto()));
        textVolume.setText(Formatter.nfQuantidade.format(produto.getQtdVolume()));
        textMultiplo.setText(Formatter.nfQuantidade.format(produto.getMultiplo()));
        textQtdMaxima.setText(Formatter.nfQuantidade.format(produto.getQtdMaximaPedido()));
        textQtdMinima.setText(Formatter.nfQuantidade.format(produto.getQtdMinimaVenda()));
        textEstoqueContabil.setText(String.format("(%s)", Formatter.nfQuantidade.format(produto.getEstoqueContabil())));
        textCodBarEan13.setText(produto.getCodProdutoEAN13());
        textCodBarDun.setText(produto.getCodProdutoDUN());
        textCodNcm.setText(produto.getCodProdutoNCM());
        textProdutoNoPedido.setText(getResources().getString(R.string.mensagemInformacaoItemNoPedido, Formatter.nfQuantidade.format(qtdNoPedido)));
        textEstoqueAbaixoDoMinimo.setText(getResources().getString(R.string.mensagemProdutoEstoqueAbaixoMinimo, Formatter.nfQuantidade.format(produto.getEstoqueMinimo())));
        // Stock still takes part in the checks, but both of its figures are replaced by the
        // not-informed text.
        if (Utilitarios.getParametros().isConsideraEstoqueMasNaoExibe()) {
            textEstoque.setText(R.string.textEstoqueNaoinformado);
            textEstoqueContabil.setText(R.string.textEstoqueNaoinformado);
        }

        textCodCest.setText(produto.getCodProdutoCest());
        // A fixed sentinel date means the product has no validity date, so the row and its
        // separator are hidden.
        if (!Formatter.sdfDateBR.format(produto.getDataValidade()).equals("01/01/1900")) {
            textDataValidade.setText(Formatter.sdfDateBR.format(produto.getDataValidade()));
        } else {
            llytDataValidade.setVisibility(View.GONE);
            separatorDataValidade.setVisibility(View.GONE);
        }

        textDataHoraAtualizacaoEstoque.setText(Formatter.sdfDateTimeBR.format(produto.getDataHoraAtualizacao()));
        // If the timestamp lookup fails, the field shows the unavailable text instead of breaking
        // onCreate.
        if (usaProdutoEstoque) {
            try {
                textDataHoraAtualizacaoProduto.setText(Produtos.getDataHoraAtualizacaoBR(banco, produto.getCodProduto()));
            } catch (Exception e) {
                textDataHoraAtualizacaoProduto.setText(R.string.indisponivel);
            }
        }

        // The mix count shown is the group quantity plus this product's quantity in the order. For
        // volume tiers the product part is multiplied by the units per volume, so 3 ordered at 12
        // per volume adds 36.
        double totalItensPedido = qtdNoPedido;
        if (tabelaPromocao.getTipo() != null && tabelaPromocao.getTipo().equals("2")) {
            textLegendaQtdItensGrupoMix.setText("Vol. Mix no Pedido");
            totalItensPedido *= produto.getQtdVolume();
        }
        textQtdItensGrupoMix.setText(Formatter.nfQuantidade.format(qtdItensGrupoDescPromix + totalItensPedido) + " [R$ " + Formatter.nfMonetario.format(valorTotalItens) + "]");

        // Editing shows the saved sale price, and a new line shows the tier price. Rounding uses
        // the configured decimals, and dots are removed from the formatted text, matching the
        // quantity parser, which also drops dots.
        if (alterarQuantidade) {
            editPreco.setText(Formatter.nfPreco.format(Calculos.round(pedidoItem.getPrecoVenda(), Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos())).replace(".", ""));
        } else {
            editPreco.setText(Formatter.nfPreco.format(Calculos.round(precoEncargosAtualizado, Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos())).replace(".", ""));
        }

        // Editing shows the quantity already ordered. For a new line, a non-zero QUANTIDADE sent
        // by the caller prefills the field, and zero leaves it empty.
        try {
            double qtd = getIntent().getExtras().getDouble("QUANTIDADE");
            if (alterarQuantidade) {
                editQuantidade.setText(Formatter.nfQuantidade.format(qtdNoPedido).replace(".", ""));
            } else if (qtd != 0) {
                editQuantidade.setText(Formatter.nfQuantidade.format(qtd));
            }
        } catch (Exception e) {
        }
    }


    /**
     * Lists the descriptions of products sold together with this one, but only when the feature is
     * on and applies to this client. Each one is a single-line text view, ellipsized at the end.
     * The container hides itself when the list is empty.
     */
    private void preencherProdutosCasado() {
        if (Utilitarios.getParametros().isUsaProdutoCasado() && cliente.getAplicarProdutoCasado()) {
            List<String> produtosCasados = ProdutoCasado.getProdutosCasados(banco, produto.getCodProduto(),
                    tabela.getCodTabelaPreco(), String.valueOf(colunaPreco), qualEstoque);

            LinearLayout llytContanierProdutosCasados = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytProdutoCasadoContainer);
            llytContanierProdutosCasados.setVisibility(produtosCasados.size() > 0 ? View.VISIBLE : View.GONE);

            for (String descricao : produtosCasados) {
                TextView textProdutoCasado = new TextView(this);
                textProdutoCasado.setText(descricao);
                textProdutoCasado.setTextAppearance(this, android.R.style.TextAppearance_Small);
                textProdutoCasado.setMaxLines(1);
                textProdutoCasado.setEllipsize(TextUtils.TruncateAt.END);
                llytProdutoCasado.addView(textProdutoCasado);
            }
        }
    }


    /**
     * Builds the dialog of past sales of this product to the client. When there are none, its
     * panel is hidden, so the click that would show the dialog cannot be reached while the dialog
     * is null.
     */
    private void preencherProdutosVendasPositivados() {
        Cursor cItensVenda = VendaItem.getByClientesProdutos(numeroPedido, cliente.getCodCliente(), produto.getCodProduto(), banco);
        if (cItensVenda.getCount() > 0) {

            ListView lProdutosPositivados = new ListView(this);
            lProdutosPositivados.setAdapter(new ProdutosVendaClienteAdapter(this, cItensVenda));

            aProdutosPositivadosRegistroVenda = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.tituloAlertProdutosPositivos))
                .setView(lProdutosPositivados)
                .setPositiveButton("Ok", null)
                .create();
        } else {
            llytVendasProdutoContainerRegistro.setVisibility(View.GONE);
        }
    }

    /**
     * Posted to the scroll view's queue, so the scroll to the top runs after the content is laid
     * out.
     */
    private void scroolUp(){
        sviewPCom2.post(new Runnable() {
            @Override
            public void run() {
                // Foca a quantidade e rola a tela para o topo
                editQuantidade.requestFocus();
                sviewPCom2.fullScroll(View.FOCUS_UP);
            }
        });
    }

    /**
     * Same pattern for earlier order lines of this product for the client. With no rows, the panel
     * is hidden and aProdutosPositivados stays null.
     */
    private void preencherProdutosPositivados() {
        Cursor cItens = PedidosItens.getByClientesProdutos(numeroPedido, cliente.getCodCliente(), produto.getCodProduto(), banco);
        if (cItens.getCount() > 0) {

            ListView lProdutosPositivados = new ListView(this);
            lProdutosPositivados.setAdapter(new ProdutosPositivadosClienteAdapter(this, cItens));

            aProdutosPositivados = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.tituloAlertProdutosPositivos))
                .setView(lProdutosPositivados)
                .setPositiveButton("Ok", null)
                .create();
        } else {
            llytVendasProdutoContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Derives every price from the table column: cost, original, the table price with client and
     * term charges and the promotion's charge and adjustment flags, then the maximum and the
     * minimum. It then reads the group quantities and the tier rows and applies the tier
     * multiplier to the table price. It needs pedidoItem and is run again by atualizarTabela.
     */
    private void calcularPrecoProdutos() {
        precoCusto = FrmPedidoInserirProdutosPcom.calcularValorCusto(tabela.getPrecoCusto());
        precoOriginal = FrmPedidoInserirProdutosPcom.calcularValorOriginal(tabela.getPreco(colunaPreco));
        precoTabela = FrmPedidoInserirProdutosPcom.calcularValorTabela(tabela.getPreco(colunaPreco), cliente, encargosPrazo,
                tabelaPromocao.isAplicarEncargos(), tabelaPromocao.isAplicarReajuste()
        );
        precoMaximo = FrmPedidoInserirProdutosPcom.calcularValorMaximo(tabela.getAcrescimo(), precoTabela);
        precoMinimo = FrmPedidoInserirProdutosPcom.calcularValorMinimo(
            tabela, precoTabela, precoOriginal, tabela.getDesconto(true), 2
        );
        // Editing passes the product code to both group queries, and a new line passes null.
        if (alterarQuantidade) {
            qtdItensGrupoDescPromix = pedidoItem.getQuantidadePorPedidoGrupoMix(numeroPedido, codPcomDesPromMix, produto.getCodProduto());
            qtdItensGrupoDescPromixComposto = pedidoItem.getQuantidadePorPedidoGrupoMixComposto(numeroPedido, codPcomDesPromMix, produto.getCodProduto());
        } else {
            qtdItensGrupoDescPromix = pedidoItem.getQuantidadePorPedidoGrupoMix(numeroPedido, codPcomDesPromMix, null);
            qtdItensGrupoDescPromixComposto = pedidoItem.getQuantidadePorPedidoGrupoMixComposto(numeroPedido, codPcomDesPromMix, null);
        }
        // Value already in the order under this promotion. Value tiers use it, and it appears on
        // screen beside the mix count.
        valorTotalItens = PComDescProMixCab.getValorTotalItensPedidoPorCodDescProMix(banco, nomeTabela, numeroPedido, codPcomDesPromMix);
        cPercDescontos = new PComDescProMixPerc(banco).getByDescProMix(codPcomDesPromMix);
        // Example: a table price of 10.00 and a 5 percent tier give 10.00 × 0.95 = 9.50.
        precoEncargosAtualizado = precoTabela;

        if (qtdItensGrupoDescPromixComposto != qtdItensGrupoDescPromix
            && qtdItensGrupoDescPromixComposto > 0) {
            precoEncargosAtualizado *= calcularPercDesconto(qtdItensGrupoDescPromixComposto);
        } else {
            precoEncargosAtualizado *= calcularPercDesconto(qtdItensGrupoDescPromix);
        }
    }

    /**
     * On large or bigger screens the keypad keys take their font size and padding from the
     * parameters. Smaller screens keep the layout values.
     */
    private void carregarTamanhoTecladoVirtual() {
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            int paddingLeft = Utilitarios.getParametros().getTecladoNumericoPaddingLeft();
            int paddingRight = Utilitarios.getParametros().getTecladoNumericoPaddingRight();
            int paddingTop = Utilitarios.getParametros().getTecladoNumericoPaddingTop();
            int paddingBottom = Utilitarios.getParametros().getTecladoNumericoPaddingBottom();
            int fontSize = Utilitarios.getParametros().getTecladoNumericoFontSize();
            int paddingLeftRight = Utilitarios.getParametros().getSeparadorPaddingLeftRight();

            llytSeparador.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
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
            btnc.setTextSize(fontSize);
            btnc.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    /**
     * Back reports result code 1, the same code an insert uses, with the product code, the refresh
     * flag and policy 2. No promotion code is added on this path.
     */
    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("CODPRODUTO", produto.getCodProduto());
        data.putExtra("ATUALIZOU", atualizaouModuloOnline);
        data.putExtra("POLITICA_COMERCIAL", 2);
        setResult(1, data);
        super.onBackPressed();
    }

    /**
     * Refreshes the group quantity and the price on return from another screen. A new line reruns
     * the quantity watcher, while an edited line gets its saved price back. The mix count and the
     * in-order panel are then redrawn from a fresh count of the product's lines.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (alterarQuantidade) {
            qtdItensGrupoDescPromix = pedidoItem.getQuantidadePorPedidoGrupoMix(numeroPedido, codPcomDesPromMix, produto.getCodProduto());
        } else {
            qtdItensGrupoDescPromix = pedidoItem.getQuantidadePorPedidoGrupoMix(numeroPedido, codPcomDesPromMix, null);
        }
        if (qtdItensGrupoDescPromixComposto != qtdItensGrupoDescPromix
            && qtdItensGrupoDescPromixComposto > 0) {
            precoEncargosAtualizado = precoTabela * calcularPercDesconto(qtdItensGrupoDescPromixComposto);
        } else {
            precoEncargosAtualizado = precoTabela * calcularPercDesconto(qtdItensGrupoDescPromix);
        }

        if (alterarQuantidade) {
            editPreco.setText(Formatter.nfPreco.format(Calculos.round(pedidoItem.getPrecoVenda(), Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos())).replace(".", ""));
        } else {
            // Calling afterTextChanged directly reruns the tier lookup on the current text without
            // changing the text.
            editQuantidadeChanged.afterTextChanged(editQuantidade.getText());
        }
        // Counted without a sequence, so every line of the product is included.
        qtdNoPedido = PedidosItens.getQuantidadePorPedido(banco, numeroPedido, produto.getCodProduto(), nomeTabela);

        double qtdItensPorPedido = qtdNoPedido;
        if (tabelaPromocao.getTipo() != null && tabelaPromocao.getTipo().equals("2")) {
            qtdItensPorPedido = qtdNoPedido * produto.getQtdVolume();
            textLegendaQtdItensGrupoMix.setText("Vol. Mix no Pedido");
        }

        textQtdItensGrupoMix.setText(String.format("%s [R$ %s]", Formatter.nfQuantidade.format(qtdItensGrupoDescPromix + qtdItensPorPedido), Formatter.nfMonetario.format(valorTotalItens)));
        llytProdutoNoPedido = findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytProdutoNoPedidoContainer);
        llytProdutoNoPedido.setVisibility(qtdNoPedido > 0.00 ? View.VISIBLE : View.GONE);
        textProdutoNoPedido = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textProdutoNoPedido);
        textProdutoNoPedido.setText(getResources().getString(R.string.mensagemInformacaoItemNoPedido, Formatter.nfQuantidade.format(qtdNoPedido)));
    }


    /**
     * A single dispatcher for the keypad, the actions and the panels, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        // Delete asks for confirmation and then returns code 3 with the promotion code, the
        // drawing name and whether its file exists. This screen removes no row itself.
        if (v.getId() == R.id.FrmPedidoInserirProdutosPCom2_btnExCluir) {

            new AlertDialog.Builder(this).setTitle(R.string.tituloAlertConfirmacao).setMessage(R.string.mensagemConfirmacaoExcluirProduto)
                .setNegativeButton("Cancelar", null)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent data = new Intent();
                        data.putExtra("CODPRODUTO", produto.getCodProduto());
                        data.putExtra("ATUALIZOU", atualizaouModuloOnline);
                        data.putExtra("POLITICA_COMERCIAL", 2);
                        data.putExtra("CODPCOM", codPcomDesPromMix);
                        // The file's existence is checked at the moment of confirmation.
                        data.putExtra("TEM_DESENHO_TECNICO", (new File(nomePastaDesenhos + pedidoItem.getNomeDesenhoTecnico()).exists() ? "1" : "0"));
                        data.putExtra("DESENHO_TECNICO", pedidoItem.getNomeDesenhoTecnico());
                        setResult(3, data);
                        finish();
                    }
                })
                .create().show();

        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom2_btnInserir) {
            // All validation and saving starts here.
            prepararItemPedido();
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom2_btnCancelar) {
            // Cancel returns code 10 with the product, refresh flag, policy and promotion code,
            // then decides what happens to the drawing file.
            Intent data = new Intent();
            data.putExtra("CODPRODUTO", produto.getCodProduto());
            data.putExtra("ATUALIZOU", atualizaouModuloOnline);
            data.putExtra("POLITICA_COMERCIAL", 2);
            data.putExtra("CODPCOM", codPcomDesPromMix);
            setResult(10, data);

            // With one line per product and the product already in the order, or when an existing
            // line is edited with repeats allowed, an existing drawing is kept and flagged on the
            // saved line. In every other case the file is deleted on cancel.
            File arquivo = new File(nomePastaDesenhos + pedidoItem.getNomeDesenhoTecnico());
            if ((produtoConstaPedido && !Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido())
                    || (alterarQuantidade && Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido())) {
                if (arquivo.exists()) {
                    PedidosItens.atualizarTemDesenhoTecnico(banco, numeroPedido, produto.getCodProduto(), pedidoItem.getNomeDesenhoTecnico(), "1", pedidoItem.getSequencial(), nomeTabela);
                }
            } else {
                if (arquivo.exists()) {
                    arquivo.delete();
                }
            }

            finish();
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom2_btn0) {
            // Every digit key appends to whichever of the two fields has focus and moves the
            // cursor to the end. Example: text 12 plus key 3 gives 123 with the cursor at 3. Each
            // setText fires that field's watcher, so a quantity digit reprices the line at once.
            if (editQuantidade.isFocused()) {

                String qtd = editQuantidade.getText().toString();

                editQuantidade.setText(String.format("%s%d", qtd, 0));
                editQuantidade.setSelection(qtd.length() + 1);

            } else if (editPreco.isFocused()) {

                String qtd = editPreco.getText().toString();

                editPreco.setText(String.format("%s%d", qtd, 0));
                editPreco.setSelection(qtd.length() + 1);

            }
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom2_btn1) {
            if (editQuantidade.isFocused()) {

                String qtd = editQuantidade.getText().toString();

                editQuantidade.setText(String.format("%s%d", qtd, 1));
                editQuantidade.setSelection(qtd.length() + 1);

            } else if (editPreco.isFocused()) {

                String qtd = editPreco.getText().toString();

                editPreco.setText(String.format("%s%d", qtd, 1));
                editPreco.setSelection(qtd.length() + 1);

            }
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom2_btn2) {
            if (editQuantidade.isFocused()) {

                String qtd = editQuantidade.getText().toString();

                editQuantidade.setText(String.format("%s%d", qtd, 2));
                editQuantidade.setSelection(qtd.length() + 1);

            } else if (editPreco.isFocused()) {

                String qtd = editPreco.getText().toString();

                editPreco.setText(String.format("%s%d", qtd, 2));
                editPreco.setSelection(qtd.length() + 1);

            }
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom2_btn3) {
            if (editQuantidade.isFocused()) {

                String qtd = editQuantidade.getText().toString();

                editQuantidade.setText(String.format("%s%d", qtd, 3));
                editQuantidade.setSelection(qtd.length() + 1);

            } else if (editPreco.isFocused()) {

                String qtd = editPreco.getText().toString();

                editPreco.setText(String.format("%s%d", qtd, 3));
                editPreco.setSelection(qtd.length() + 1);

            }
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom2_btn4) {
            if (editQuantidade.isFocused()) {

                String qtd = editQuantidade.getText().toString();

                editQuantidade.setText(String.format("%s%d", qtd, 4));
                editQuantidade.setSelection(qtd.length() + 1);

            } else if (editPreco.isFocused()) {

                String qtd = editPreco.getText().toString();

                editPreco.setText(String.format("%s%d", qtd, 4));
                editPreco.setSelection(qtd.length() + 1);

            }
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom2_btn5) {
            if (editQuantidade.isFocused()) {

                String qtd = editQuantidade.getText().toString();

                editQuantidade.setText(String.format("%s%d", qtd, 5));
                editQuantidade.setSelection(qtd.length() + 1);

            } else if (editPreco.isFocused()) {

                String qtd = editPreco.getText().toString();

                editPreco.setText(String.format("%s%d", qtd, 5));
                editPreco.setSelection(qtd.length() + 1);

            }
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom2_btn6) {
            if (editQuantidade.isFocused()) {

                String qtd = editQuantidade.getText().toString();

                editQuantidade.setText(String.format("%s%d", qtd, 6));
                editQuantidade.setSelection(qtd.length() + 1);

            } else if (editPreco.isFocused()) {

                String qtd = editPreco.getText().toString();

                editPreco.setText(String.format("%s%d", qtd, 6));
                editPreco.setSelection(qtd.length() + 1);

            }
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom2_btn7) {
            if (editQuantidade.isFocused()) {

                String qtd = editQuantidade.getText().toString();

                editQuantidade.setText(String.format("%s%d", qtd, 7));
                editQuantidade.setSelection(qtd.length() + 1);

            } else if (editPreco.isFocused()) {

                String qtd = editPreco.getText().toString();

                editPreco.setText(String.format("%s%d", qtd, 7));
                editPreco.setSelection(qtd.length() + 1);

            }
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom2_btn8) {
            if (editQuantidade.isFocused()) {

                String qtd = editQuantidade.getText().toString();

                editQuantidade.setText(String.format("%s%d", qtd, 8));
                editQuantidade.setSelection(qtd.length() + 1);

            } else if (editPreco.isFocused()) {

                String qtd = editPreco.getText().toString();

                editPreco.setText(String.format("%s%d", qtd, 8));
                editPreco.setSelection(qtd.length() + 1);

            }
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom2_btn9) {
            if (editQuantidade.isFocused()) {

                String qtd = editQuantidade.getText().toString();

                editQuantidade.setText(String.format("%s%d", qtd, 9));
                editQuantidade.setSelection(qtd.length() + 1);

            } else if (editPreco.isFocused()) {

                String qtd = editPreco.getText().toString();

                editPreco.setText(String.format("%s%d", qtd, 9));
                editPreco.setSelection(qtd.length() + 1);

            }
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom2_llytVendasProdutoRegistro) {
            // Reachable only while the panel is visible, which happens only when the dialog was
            // built.
            aProdutosPositivadosRegistroVenda.show();
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom2_btnDigito) {
            // Adds the decimal comma once per field, and further presses are ignored.
            if (editQuantidade.isFocused()
                    && !editQuantidade.getText().toString().contains(",")) {

                String qtd = editQuantidade.getText().toString();

                editQuantidade.setText(String.format("%s,", qtd));
                editQuantidade.setSelection(qtd.length() + 1);
            } else if (editPreco.isFocused() && !editPreco.getText().toString().contains(",")) {

                String qtd = editPreco.getText().toString();

                editPreco.setText(String.format("%s,", qtd));
                editPreco.setSelection(qtd.length() + 1);
            }

        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom2_btnLimpar) {
            // Clearing the quantity makes the watcher's parse fail, so the price goes back to the
            // group-only tier.
            if (editQuantidade.isFocused()) {
                editQuantidade.setText("");
            } else if (editPreco.isFocused()) {
                editPreco.setText("");
            }
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom2_btnInformacoes) {
            // Shows the price and tax breakdown popup anchored on the button, using the computed
            // table, maximum, minimum and cost prices and the table's update time.
            FrmPedidoInserirProdutosPcom.preencherTooltipInformacoes(
                editPreco, editQuantidade,
                produto, numeroPedido, pedidoItem,
                this, tabela, calcularSt,
                null, precoTabela, precoMaximo,
                precoMinimo, precoCusto, 0.00, Utilitarios.getParametros().isCalcularMarkupPCOM2(),
                false, 2, null, cliente, tabela.getDataHoraAtualizacao()).show(btnInformacoes);
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom2_btnPrecos) {
            // Opens the tier price list for this product, built by the static method below.
            criarListaPrecos(this, produto, tabela, this.banco,
                    colunaPreco, cliente, encargosPrazo,
                    tabelaPromocao, tabelaPromocao.getTipo(),
                    codPcomDesPromMix,
                    calcularSt
            ).show();
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom2_llytObservacoesProduto) {
            aObservacoes.show();
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom2_llytVendasProduto) {
            aProdutosPositivados.show();
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom2_btnAtualizarAgora) {
            // Throttle for the online refresh. The remaining time is divided by 1000 and rounded
            // up, so it is kept in milliseconds and 2500 left shows as 3 seconds.
            long segundosTimer = BloqueioConexaoTimer.getTempoRestante(FrmPedidoInserirProdutosPcom2.this, "bloqueio_atualizar_produto");

            if (segundosTimer > 0) {
                Toast.makeText(FrmPedidoInserirProdutosPcom2.this, "Aguarde mais " + (int) Math.ceil(segundosTimer / 1000.0) + " segundos antes de atualizar novamente", Toast.LENGTH_SHORT).show();
                return;
            }

            // The request time is taken on the UI thread and handed to the update.
            String hora_requisicao = Formatter.sdfDateTimeBR3.format(new Date());
            ProgressDialog pDialog = ProgressBarCreator.getProgressDialog(FrmPedidoInserirProdutosPcom2.this);
            pDialog.setMessage("Conectando em:\n" + Utilitarios.getParametros().getHostModuloVendas() + "\n \n" + getString(R.string.aguarde));
            // Consuming every key stops Back from closing the progress dialog while the request
            // runs.
            pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                    return true;
                }
            });

            // Both handlers are created here on the UI thread and handed to the update helper
            // along with the progress dialog.
            final Handler handlerProduto = new Handler();
            final Handler handlerTabelaPreco = new Handler();

            // The network call runs off the UI thread. Both follow-up blocks are posted to a
            // handler bound to the UI thread, so they touch views there and run in the order they
            // were posted.
            new Thread() {
                @Override
                public void run() {
                    ModuloOnLine.atualizarProduto(FrmPedidoInserirProdutosPcom2.this, produto, banco, pDialog, handlerProduto, handlerTabelaPreco, codFilial, 2, hora_requisicao);
                    handlerProduto.post(new Runnable() {
                        @Override
                        public void run() {
                            // Starts the throttle window checked above, using the configured
                            // timer.
                            BloqueioConexaoTimer.bloquear(FrmPedidoInserirProdutosPcom2.this, "bloqueio_atualizar_produto", Utilitarios.getParametros().getTempoTimerModuloOnline());
                            atualizaouModuloOnline = true;

                            // The shared helper reloads the product and the order quantities and
                            // rewrites the stock, volume and weight views. The fields here take
                            // over its result.
                            FrmPedidoInserirProdutosPcom.RetornoAtualizarProduto retorno = FrmPedidoInserirProdutosPcom.atualizarProduto(produto, banco, codFilial, numeroPedido, nomeTabela, qualEstoque, controlaEstoqueProdutos, textEstoque, textEstoqueContabil, textVolume, textPeso);
                            produto = retorno.getProduto();
                            qtdNoPedido = retorno.getQtdNoPedido();
                            qtdNoTroca = retorno.getQtdNoTroca();
                            qtdNoBonif = retorno.getQtdNoBonif();

                            // When price tables are refreshed as well, the timestamps are left to
                            // the block posted next.
                            if(!Utilitarios.getParametros().isModuloOnLineAtualizarTabelaPreco()){
                                try {
                                    textDataHoraAtualizacaoEstoque.setText(ptSDF.format(produto.getDataHoraAtualizacao()));
                                    textDataHoraAtualizacaoProduto.setText(Produtos.getDataHoraAtualizacaoBR(banco, produto.getCodProduto()));
                                } catch (Exception e) {
                                    textDataHoraAtualizacaoEstoque.setText(R.string.indisponivel);
                                }
                            }
                        }
                    });

                    handlerProduto.post(new Runnable() {
                        @Override
                        public void run() {
                            atualizaouModuloOnline = true;
                            // Reloads the price table and resets the price field to the tier
                            // price.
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
        } else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom2_llytDesenhoTecnico) {
            // Opens the drawing screen on this line's file path. Whether the drawing already
            // belongs to the order is sent as is when there is one line per product, and as false
            // otherwise. A code 1 coming back is handled in onActivityResult.
            Intent intent = new Intent(this, FrmDesenhoTecnico.class);
            intent.putExtra("DESENHO_TECNICO", nomePastaDesenhos + pedidoItem.getNomeDesenhoTecnico());

            if (Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido()) {
                intent.putExtra("DESENHO_TECNICO_CONSTA_PEDIDO", false);
            } else {
                intent.putExtra("DESENHO_TECNICO_CONSTA_PEDIDO", produtoConstaPedido);
            }

            // Whether a drawing is required comes from the product flag.
            intent.putExtra("DESENHO_TECNICO_OBRIGATORIO", produto.getDesenhoTecnicoObrigatorio().equals("1"));

            startActivityForResult(intent, 0);
        }
    }

    /**
     * The table is reloaded by the current table code and the given table's product code, then
     * all prices are recomputed and the price field is reset to the tier price.
     */
    private void atualizarTabela(TabelaPrecoBase tabelaPreco) {
        tabela = new TabelasPrecos(banco).getByTabelaProduto(tabela.getCodTabelaPreco(), tabelaPreco.getCodProduto(), calcularSt);
        calcularPrecoProdutos();
        // Here the tier comes from the recalculated group quantities; value tiers also read the
        // typed quantity inside calcularPercDesconto.
        editPreco.setText(Formatter.nfPreco.format(Calculos.round(precoEncargosAtualizado, Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos())).replace(".", ""));
    }

    /**
     * Runs the insert checks in order and stops at the first one that fails: controlled-product
     * document, system validity, price, quantity, maximum, multiple and minimum, required drawing,
     * sale without stock, stock control, and credit limit. An over-stock warning comes last and
     * still lets the user confirm.
     */
    public void prepararItemPedido(){
        //VALIDA SE O PRODUTO E CONTROLADO E VAI VERIFICAR A PERMISSÃO DO CLIENTE
        if ("1".equals(produto.getControlado())) {
            // A controlled product needs a valid client document. Each failure status shows its
            // own dialog and returns, and any other status goes on.
            ClienteProdutoControlado.Resultado resultado = ClienteProdutoControlado.validarDocumento(
                    banco,
                    cliente.getCodCliente(),
                    produto.getCodProduto()
            );

            switch (resultado.getStatus()) {
                case SEM_DOCUMENTO:
                    new AlertDialog.Builder(this).setTitle(R.string.textTituloProdutoControlado)
                            .setMessage(R.string.mensagemErrorProdutoControladoSemDocumento)
                            .setPositiveButton("Ok", null).create().show();
                    return;
                case DOCUMENTO_VENCIDO:
                    new AlertDialog.Builder(this).setTitle(R.string.textTituloDocumentoVencido)
                            .setMessage(getString(R.string.mensagemErrorProdutoControladoDocumentoVencido, resultado.getDataValidade()))
                            .setPositiveButton("Ok", null).create().show();
                    return;
                case DATA_INVALIDA:
                    new AlertDialog.Builder(this).setTitle(R.string.textTituloDocumentoInvalido)
                            .setMessage(R.string.mensagemErrorProdutoControladoDataInvalida)
                            .setPositiveButton("Ok", null).create().show();
                    return;
                default:
                    break;
            }
        }

        // Saving is blocked once the system validity has expired.
        if (!RotinasSegurancaUtils.verificarValidadeSistema(this, false)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.tituloAlertErrorDataValidadeExpiradaSistema)
                    .setMessage("Data de validade do sistema expirada. É necessário conexão para liberação!")
                    .setPositiveButton("Ok", null)
                    .create().show();
            return;
        }

        // Both shared helpers read the fields and return the values that drive the chain below.
        double precoVenda = FrmPedidoInserirProdutosPcom.ValidarPrecoVenda(editPreco, this, handler);
        double qtdDigitada = FrmPedidoInserirProdutosPcom.ValidarQuantidade(produto, editQuantidade, this, handler);
        // A price of zero or less is treated as the product being unavailable. A quantity of zero
        // or less ends the chain with no dialog from this method.
        if (precoVenda <= 0) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.tituloAlertErrorProdutoIndisponivel)
                    .setPositiveButton("Ok", null)
                    .setMessage(getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda)).create().show();
        } else if (qtdDigitada <= 0) {
        } else if (produto.getQtdMaximaPedido() != 0.00 && qtdDigitada > produto.getQtdMaximaPedido()) {
            // A non-zero maximum caps the typed quantity on its own, not the total in the order.
            String mensagem = getResources().getString(
                    R.string.mensagemAtencaoProdutoQtdMaiorQueAPermitida,
                    Formatter.nfQuantidade.format(produto.getQtdMaximaPedido())
            );
            new AlertDialog.Builder(FrmPedidoInserirProdutosPcom2.this)
                    .setTitle(R.string.tituloAlertErrorQuantidadeInvalida)
                    .setPositiveButton("Ok", null)
                    .setMessage(mensagem).create().show();
        } else if (!FrmPedidoInserirProdutosPcom.ValidarMultiploQtdMininaVenda(qtdNoPedido > 0.00 ? (qtdDigitada + qtdNoPedido + qtdNoTroca + qtdNoBonif) : qtdDigitada, produto, this, handler)) {
        } else {

            // Reached only after the multiple and minimum check passed. When the product is
            // already in the order, that check covers the whole quantity, so 6 typed with 4
            // ordered checks 10. A required drawing whose file does not exist blocks the insert.
            if (!new File(nomePastaDesenhos + pedidoItem.getNomeDesenhoTecnico()).exists() && produto.getDesenhoTecnicoObrigatorio().equals("1")) {
                new AlertDialog.Builder(FrmPedidoInserirProdutosPcom2.this)
                    .setTitle(R.string.tituloAlertErro)
                    .setMessage(R.string.mensagemErrorDesenhoTecnicoObrigatorio)
                    .setPositiveButton("Ok", null).create().show();
            } else if (!FrmPedidoInserirProdutosPcom.ValidaAceitaVendaProdutoSemEstoque(qualEstoque, produto, this, new Handler(), alterarQuantidade, null)) {
            } else {

                // Stock already committed by this order is bonus plus sale plus exchange. The
                // requested amount passed with it is the typed quantity plus the exchange
                // quantity.
                double totalEstoqueComprometido = qtdNoBonif + (qtdNoPedido + qtdNoTroca);
                if (FrmPedidoInserirProdutosPcom.ValidaControlaEstoqueProdutos(
                        qtdDigitada + qtdNoTroca,
                        totalEstoqueComprometido,
                        qualEstoque, produto, controlaEstoqueProdutos, this, new Handler(), null
                )) {
                    if (qtdDigitada == 0) {
                        return;
                    } else {
                        // Totals for the credit check. The item value, IPI and ST are each
                        // computed per unit price and then multiplied out with the quantity and
                        // units per volume by the same helper.
                        double valorFinalItem = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(
                            precoVenda, qtdDigitada, produto.getQtdVolume(), parametrosComSuporteTesteUnitarios
                        );
                        double calculoAuxIcmsSt = FrmPedidoInserirProdutosPcom.calcularSt(
                            precoVenda, tabela, calcularSt, cliente, produto, parametrosComSuporteTesteUnitarios
                        );
                        double calculoAuxIpi = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(
                            FrmPedidoInserirProdutosPcom.calcularIpi(precoVenda, tabela, parametrosComSuporteTesteUnitarios),
                            qtdDigitada, produto.getQtdVolume(), parametrosComSuporteTesteUnitarios
                        );
                        double calculoAuxSt = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(
                            calculoAuxIcmsSt, qtdDigitada, produto.getQtdVolume(), parametrosComSuporteTesteUnitarios
                        );

                        // Copies into locals for the credit-limit helper. The balance and order
                        // totals are the ones read when the screen opened.
                        double smartv = saldoCliente, smartp = totalPedioIpi, smartst = totalPedioSt;
                        final Handler fhandler = handler;
                        final boolean falterarQuantidade = alterarQuantidade;
                        final BancoDeDados fbanco = banco;
                        final String fcodProduto = produto.getCodProduto();
                        final String fnumeroPedido = numeroPedido;
                        final String fnomeTabela = nomeTabela;
                        final PrazoPagBase fprazoPagBase = prazoPagBase;
                        if (FrmPedidoInserirProdutosPcom.ValidaLimiteCredito(
                                smartv, smartp, smartst,
                                valorFinalItem, calculoAuxIpi, calculoAuxSt,
                                this, fhandler, falterarQuantidade,
                                fbanco, fcodProduto, fnumeroPedido,
                                fnomeTabela, fprazoPagBase
                        )) {
                            final double fprecoVenda = precoVenda;
                            final double fqtdDigitada = qtdDigitada;
                            // When the warning is enabled and the quantity goes above stock, the
                            // user is asked first. Ok inserts anyway, and Cancel closes the dialog
                            // without inserting.
                            if (Utilitarios.getParametros().isAvisarQuantidadeNaoAtendida() && FrmPedidoInserirProdutosPcom.validarProdutoSemEstoque(qtdDigitada, produto, qualEstoque)) {
                                DialogInterface.OnClickListener listenerValidarQtdEstoque = new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        if (whichButton == DialogInterface.BUTTON_POSITIVE) { //VALOR MAIOR QUE EXISTENTE NO ESTOQUE

                                            inserirItemPedido(fprecoVenda, fqtdDigitada);
                                        } else {
                                            editPreco.requestFocus();
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this)
                                        .setTitle(R.string.tituloAlertErrorQuantidadeInvalida)
                                        .setMessage(R.string.mensagemErrorQuantidadeAcimaEstoque)
                                        .setPositiveButton("Ok", listenerValidarQtdEstoque).setNegativeButton("Cancelar", null)
                                        .create().show();
                            } else {
                                inserirItemPedido(fprecoVenda, fqtdDigitada);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    /**
     * Copies product, price, tax and promotion data onto the line and computes ST for the table's
     * tax type when enabled. It then sets result 1, saves and closes the screen.
     */
    private void inserirItemPedido(double precoVenda, double qtdDigitada) {

        // An existing drawing file marks the line and stores the bare file name. With no file, the
        // flag is cleared only when the drawing is optional, so a required drawing leaves the
        // line's flag as it was.
        File arquivo = new File(nomePastaDesenhos + pedidoItem.getNomeDesenhoTecnico());
        if (!arquivo.exists()) {
            if (!produto.getDesenhoTecnicoObrigatorio().equals("1")) {
                pedidoItem.setTemDesenhoTecnico(0);
            }
        } else {
            pedidoItem.setTemDesenhoTecnico(1);
            pedidoItem.setNomeDesenhoTecnico(arquivo.getName());
        }

        pedidoItem.setDesenhoTecnicoProduto(produto.getDesenhoTecnico());
        pedidoItem.setNumeroPedido(numeroPedido);
        pedidoItem.setMultiplo(produto.getMultiplo());
        pedidoItem.setCodProduto(produto.getCodProduto());
        pedidoItem.setCodProdutoDUN(produto.getCodProdutoDUN());
        pedidoItem.setCodProdutoEan13(produto.getCodProdutoEAN13());
        pedidoItem.setCodProdutoNCM(produto.getCodProdutoNCM());
        pedidoItem.setCodProdutoOriginal(produto.getCodProdutoOriginal());
        pedidoItem.setQuantidadePedido(qtdDigitada);
        pedidoItem.setPrecoTabela(precoTabela);
        pedidoItem.setPrecoVenda(precoVenda);
        pedidoItem.setPrecoOriginal(precoOriginal);
        // All eight price columns of the table are kept on the line, besides the column in use.
        pedidoItem.setPrecoOriginal_0(tabela.getPreco(0));
        pedidoItem.setPrecoOriginal_1(tabela.getPreco(1));
        pedidoItem.setPrecoOriginal_2(tabela.getPreco(2));
        pedidoItem.setPrecoOriginal_3(tabela.getPreco(3));
        pedidoItem.setPrecoOriginal_4(tabela.getPreco(4));
        pedidoItem.setPrecoOriginal_5(tabela.getPreco(5));
        pedidoItem.setPrecoOriginal_6(tabela.getPreco(6));
        pedidoItem.setPrecoOriginal_7(tabela.getPreco(7));
        pedidoItem.setPrecoCusto(precoCusto);
        pedidoItem.setPesoBruto(produto.getPesoBruto());
        // percDesconto is whatever the latest tier lookup left, normally the quantity watcher's.
        // It is stored signed here and negated for the policy discount below, for example -5 and
        // 5.
        pedidoItem.setDescontoAcrescimo(percDesconto);
        pedidoItem.setPoliticaComercial(2);
        pedidoItem.setAplicaEncargos(tabelaPromocao.isAplicarEncargos() ? "1" : "0");
        pedidoItem.setAplicaRetorno("0");
        pedidoItem.setAplicaReajuste(tabelaPromocao.isAplicarReajuste() ? "1" : "0");
        pedidoItem.setCodCliente(cliente.getCodCliente());
        pedidoItem.setQtdVolume(produto.getQtdVolume());
        pedidoItem.setUndVenda(produto.getUndVenda());
        pedidoItem.setAgrupamentoPedido(produto.getAgrupamentoPedido());
        pedidoItem.setPercentualRetorno(0.00);
        pedidoItem.setDescricaoProduto(produto.getDescricao());
        pedidoItem.setPercentualDescontoPoliticaComercial(percDesconto * -1);
        // The background colour is chosen from the product colour, the highlight flag and policy
        // 2.
        pedidoItem.setCorFundo(produto.getCorFundo(), produto.getDestaque().equals("1"), 2);
        pedidoItem.setCodPcom(codPcomDesPromMix);
        pedidoItem.setTipoDesc(tabelaPromocao.getTipo());
        pedidoItem.setPercentualIRRF(tabela.getPercentualIRRF());

        pedidoItem.setTipoTributacao(tabela.getTipoTributacao());
        pedidoItem.setPmc(tabela.getPmc());
        pedidoItem.setPercentualReducaoCredito(tabela.getPercentualReducaoCredito());
        pedidoItem.setPercentualReducaoDebito(tabela.getPercentualReducaoDebito());
        pedidoItem.setPercentualIcmsExterno(tabela.getPercentualIcmsExterno());
        pedidoItem.setPercentualIcmsInterno(tabela.getPercentualIcmsInterno());
        pedidoItem.setPercentualIPI(tabela.getPercentualIPI());
        pedidoItem.setPercentualIVA(tabela.getPercentualIVA());
        pedidoItem.setValorFrete(tabela.getValorFrete());

        pedidoItem.setNaoUsaLimiteCredito(prazoPagBase.isNaoUsaLimiteCredito());
        // ST depends on the tax type. Type 1 fills base, credit and ST from the PMC and the ICMS
        // rates. Types 2, 3, 6 and 7 go through the full calculation. Types 4 and 5 copy the
        // table's fixed ST value, and any other type sets nothing.
        if (calcularSt) {
            if (tabela.getTipoTributacao().equals("1")) {
                pedidoItem.setBcr(Calculos.CalcularBaseSt(tabela.getPmc(), tabela.getPercentualReducaoCredito(), tabela.getPercentualIcmsInterno(), ParametrosComSuporteTesteUnitarios.getDefault()));
                pedidoItem.setCredito(Calculos.CalcularCreditoSt(precoVenda, tabela.getPercentualIcmsExterno(), ParametrosComSuporteTesteUnitarios.getDefault()));
                pedidoItem.setIcmsst(Calculos.CalcularSt(tabela.getPmc(), precoVenda, tabela.getPercentualReducaoCredito(), tabela.getPercentualIcmsInterno(), tabela.getPercentualIcmsExterno(), ParametrosComSuporteTesteUnitarios.getDefault()));
            } else if (tabela.getTipoTributacao().equals("2") || tabela.getTipoTributacao().equals("3") || tabela.getTipoTributacao().equals("6") || tabela.getTipoTributacao().equals("7")) {
                pedidoItem.setIcmsst(Calculos.CalcularSt(tabela.getPercentualIVA(), precoVenda, tabela.getValorFrete(), tabela.getPercentualReducaoCredito(), tabela.getPercentualReducaoDebito(), tabela.getPercentualIcmsInterno(), tabela.getPercentualIcmsExterno(), tabela.getPercentualIPI(), tabela.getPmc(), tabela.getTipoTributacao(),
                    tabela.getPrecoCusto(), cliente.getTipoTributacao(), produto.getPercentualRepasse(), tabela.getPercentualMvaAjustado(), tabela.getValorSt(), tabela.getValorPauta(), ParametrosComSuporteTesteUnitarios.getDefault()));
            } else if (tabela.getTipoTributacao().equals("4") || tabela.getTipoTributacao().equals("5")) {
                pedidoItem.setIcmsst(tabela.getValorSt());
            }
        }
        pedidoItem.setCodTabelaPreco(tabela.getCodTabelaPreco());
        // The product's order quantity is recounted before the result is set and the line is
        // saved.
        qtdNoPedido = PedidosItens.getQuantidadePorPedido(banco, numeroPedido, produto.getCodProduto(), nomeTabela);
        produtoConstaPedido = qtdNoPedido > 0.00;
        Intent data = new Intent();
        data.putExtra("CODPRODUTO", produto.getCodProduto());
        data.putExtra("ATUALIZOU", atualizaouModuloOnline);
        data.putExtra("POLITICA_COMERCIAL", 2);
        data.putExtra("CODPCOM", codPcomDesPromMix);
        // The result is set before saving and finishing, so the caller gets code 1 with the
        // promotion code.
        setResult(1, data);
        salvarItem(alterarQuantidade);
        finish();
    }

    /**
     * Saves the line, updating it when editing and inserting it otherwise. After an insert, the
     * TEMP drawing file is renamed with the returned sequence, so 100_55_TEMP.jpg becomes
     * 100_55_4.jpg. The promotion's discount percentages are then updated across the order, and
     * the list marks the product as present.
     */
    public void salvarItem(boolean alterarQuantidade) {
        // Lines without a drawing store no file name.
        if (pedidoItem.getTemDesenhoTecnico() == 0) {
            pedidoItem.setNomeDesenhoTecnico(null);
        }

        if (alterarQuantidade) {
            pedidoItem.alterar();
        } else {
            String sequencial = pedidoItem.inserir();
            if (pedidoItem.getTemDesenhoTecnico() == 1) {
                File arquivo = new File(nomePastaDesenhos + pedidoItem.getNomeDesenhoTecnico());
                if (arquivo.exists()) {
                    arquivo.renameTo(new File(nomePastaDesenhos + pedidoItem.getNomeDesenhoTecnico().replace("TEMP", sequencial)));
                }
            }
        }
        // Runs after the write, for the whole order under this promotion code.
        pedidoItem.atualizarPercentualDescontoPoliticComercialMix(codPcomDesPromMix, numeroPedido);
        FrmPedidoListaProdutos.imgItemConstaPedido(true, produto.getCodProduto(), 2, pedidoItem.getCodPcom(), handler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A code 1 from a child screen, such as the drawing screen, changes this screen's result
        // to code 1 with the product and policy data. Other codes leave the result alone, and the
        // screen stays open.
        if (resultCode == 1) {

            Intent returnIntent = new Intent();
            returnIntent.putExtra("CODPRODUTO", produto.getCodProduto());
            returnIntent.putExtra("ATUALIZOU", atualizaouModuloOnline);
            returnIntent.putExtra("POLITICA_COMERCIAL", 2);
            returnIntent.putExtra("CODPCOM", codPcomDesPromMix);
            setResult(1, returnIntent);
        }
    }

    /**
     * Returns the price multiplier for the given measure. Types 0 and 2 compare the passed
     * quantity with each row's QUANTIDADE_MINIMA in cursor order. A row matches when the quantity
     * reaches its minimum and is above the previous row's minimum, and a later match replaces an
     * earlier one. Rows 10→5% and 20→10% give 0.95 for 15 and 0.90 for 25. Below 10 the result
     * stays 1.00.
     */
    private double calcularPercDesconto(double qtdItensPedido) {
        double percentual;
        switch (tabelaPromocao.getTipo()) {

            case "0":
            case "2":
                percentual = 1.00;
                boolean flag = cPercDescontos.moveToFirst();
                double qtdAnterior = 0.00;
                while (flag) {
                    double qtdMinima = cPercDescontos.getDouble(cPercDescontos.getColumnIndexOrThrow("QUANTIDADE_MINIMA"));
                    if (qtdItensPedido > qtdAnterior && qtdItensPedido >= qtdMinima) {
                        percDesconto = cPercDescontos.getDouble(cPercDescontos.getColumnIndexOrThrow("PERCENTUAL")) * -1;
                        // PERCENTUAL 5 becomes -5, and -5 / 100 + 1 = 0.95.
                        percentual = (percDesconto / 100) + 1;
                    }
                    flag = cPercDescontos.moveToNext();
                    qtdAnterior = qtdMinima;
                }
                // Resets the shared percentage when no tier was reached, so nothing left from an
                // earlier lookup is saved.
                if (percentual == 1.00) {
                    percDesconto = 0.00;
                }
                return percentual;
            // Value tiers ignore the argument and read the typed quantity: total = typed × table
            // price + value already in the promotion. With 3 typed at 10.00 and 50.00 already in,
            // the total of 80.00 reaches a 50.00 row but not a 100.00 row.
            case "1":
                percentual = 1.00;
                double qtdDigitada = 0;
                // An empty or invalid field counts as zero, so only the existing value decides.
                // The parsed value is rounded to four decimals.
                try {
                    qtdDigitada =
                            Calculos.round(
                                    Double.parseDouble(
                                            editQuantidade.getText().toString().replace(".", "").replace(".", "").replace(",", ".")
                                    ),
                                    4
                            );
                } catch (Exception e) {
                }
                double valorTotal = (qtdDigitada * precoTabela) + valorTotalItens;
                flag = cPercDescontos.moveToFirst();
                qtdAnterior = 0;
                while (flag) {
                    double valorMinimo = cPercDescontos.getDouble(cPercDescontos.getColumnIndexOrThrow("QUANTIDADE_MINIMA"));
                    if (valorTotal > qtdAnterior && valorTotal >= valorMinimo) {
                        percDesconto = cPercDescontos.getDouble(cPercDescontos.getColumnIndexOrThrow("PERCENTUAL")) * -1;
                        percentual = (percDesconto / 100) + 1;
                    }
                    flag = cPercDescontos.moveToNext();
                    qtdAnterior = valorMinimo;
                }
                if (percentual == 1.00) {
                    percDesconto = 0.00;
                }
                return percentual;
            // Any other type returns 0.00 and leaves percDesconto untouched.
            default:
                percentual = 0.00;
                return percentual;
        }
    }


    /**
     * Writes the tier price for a total group quantity into the price field, rounded to the
     * configured decimals with dots removed. The price watcher then redraws the legend.
     */
    private void atualizarPrecoItem(double precoTabela, double qtdTotalItensPromixPedido) {
        double percentualPromocao = calcularPercDesconto(qtdTotalItensPromixPedido);
        double precoAtualizado = precoTabela * percentualPromocao;
        editPreco.setText(Formatter.nfPreco.format(Calculos.round(precoAtualizado, Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos())).replace(".", ""));
    }


    /**
     * Static and driven only by its parameters. Builds a dialog with the full table price and one
     * row per tier, showing the minimum, the percentage and the discounted price with its tax
     * legend. The header label follows the type: quantity, value or volume.
     */
    public static AlertDialog criarListaPrecos(Activity activity,
                                        ProdutoBase produto,
                                        TabelaPrecoBase tabela,
                                        BancoDeDados banco,
                                        int colunaPreco,
                                        ClienteBase cliente,
                                        double encargosPrazo,
                                        PComDescProMixCabBase tabelaPromocao,
                                        String tipoPromocao,
                                        String codPcomDesPromMix,
                                        boolean calcularSt
    ) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.frm_pedido_alert_pcom2_percentuais_container, null);

        TableLayout llytPercentuais = (TableLayout) view.findViewById(R.id.FrmPedidoListaProdutos_alertPCom2_Container_llytPercentuais);
        TextView textDescricaoTipo = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_alertPCom2_Container_textDescricaoTipo);
        switch (tipoPromocao) {
            case "0":
                textDescricaoTipo.setText("Qtd. Mín.");
                break;
            case "1":
                textDescricaoTipo.setText("Vr. Mín.");
                break;
            case "2":
                textDescricaoTipo.setText("Vol. Mín.");
                break;
        }

        // Same table-price derivation as calcularPrecoProdutos, computed again from the
        // parameters.
        double precoTabela = FrmPedidoInserirProdutosPcom.calcularValorTabela(
            tabela.getPreco(colunaPreco), cliente, encargosPrazo,
            tabelaPromocao.isAplicarEncargos(), tabelaPromocao.isAplicarReajuste()
        );
        TextView textPrecoTabela = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_alertPCom2_Container_textPrecoCheio);
        TextView textDescricaoProduto = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_alertPCom2_Container_textDescricao);
        TextView textCodigoProduto = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_alertPCom2_Container_textCodigoProduto);
        textCodigoProduto.setText(produto.getCodProduto());
        textDescricaoProduto.setText(produto.getDescricao());
        textPrecoTabela.setText(
            FrmPedidoInserirProdutosPcom.carregarLegenda(precoTabela,
                tabela.getTipoTributacao(), tabela.getPmc(), tabela.getPercentualReducaoCredito(), tabela.getPercentualReducaoDebito(),
                tabela.getPercentualIcmsInterno(), tabela.getPercentualIcmsExterno(), tabela.getPercentualIPI(), tabela.getPercentualIVA(),
                tabela.getValorFrete(), tabela.getPrecoCusto(), calcularSt, true, 2,
                cliente.getTipoTributacao(), produto.getPercentualRepasse(), tabela.getPercentualMvaAjustado(),
                tabela.getValorSt(), tabela.getValorPauta()
            )
        );
        // Smaller text when the legend carries taxes, under the same condition used for the
        // information button.
        if ((Utilitarios.getParametros().isCalcularIpi() && tabela.getPercentualIPI() > 0.00) || !tabela.getTipoTributacao().equals("0")) {
            textPrecoTabela.setTextAppearance(activity, android.R.style.TextAppearance_Small);
        }

        PComDescProMixPerc pComDescProMixPerc = new PComDescProMixPerc(banco);
        Cursor cPercentuais = pComDescProMixPerc.getByProdutoMix(codPcomDesPromMix, tabela.getCodTabelaPreco(),
                produto.getCodProduto(), colunaPreco
        );
        // Each tier row brings its own PRECO, which goes through the same charge derivation before
        // the discount. Example: 20.00 with 5 gives 20.00 × 0.95 = 19.00, rounded before the
        // legend is built.
        while (cPercentuais.moveToNext()) {
            double quantidadeMinima = cPercentuais.getDouble(cPercentuais.getColumnIndexOrThrow("QUANTIDADE_MINIMA"));
            double percentual = cPercentuais.getDouble(cPercentuais.getColumnIndexOrThrow("PERCENTUAL"));
            double preco = FrmPedidoInserirProdutosPcom
                    .calcularValorTabela(
                        cPercentuais.getDouble(cPercentuais.getColumnIndexOrThrow("PRECO")), cliente,
                        encargosPrazo, tabelaPromocao.isAplicarEncargos(), tabelaPromocao.isAplicarReajuste()
                    );
            double precoComDesconto = preco * ((percentual * -1 / 100) + 1);

            View viewItem = inflater.inflate(R.layout.frm_pedido_alert_pcom2_percentuais_item, null);
            TextView textQuantidadeMinima = (TextView) viewItem.findViewById(R.id.FrmPedidoListaProdutos_alertPCom2_Container_List_Item_textQuantidadeMinima);
            TextView textPercentualDesconto = (TextView) viewItem.findViewById(R.id.FrmPedidoListaProdutos_alertPCom2_Container_List_Item_textPercentualDesconto);
            TextView textPrecoLiquido = (TextView) viewItem.findViewById(R.id.FrmPedidoListaProdutos_alertPCom2_Container_List_Item_textPrecoLiquido);

            // Value tiers format the minimum as a price, and the other types format it as a
            // quantity.
            if (tipoPromocao.equals("0")) {
                textQuantidadeMinima.setText(Formatter.nfQuantidade.format(quantidadeMinima));
            } else if (tipoPromocao.equals("1")) {
                textQuantidadeMinima.setText(Formatter.nfPreco.format(quantidadeMinima));
            } else if (tipoPromocao.equals("2")) {
                textQuantidadeMinima.setText(Formatter.nfQuantidade.format(quantidadeMinima));
            }
            textPercentualDesconto.setText(Formatter.nfPerc.format(percentual) + "%");
            String legenda = FrmPedidoInserirProdutosPcom.carregarLegenda(Calculos.round(precoComDesconto, Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos()),
                tabela.getTipoTributacao(), tabela.getPmc(), tabela.getPercentualReducaoCredito(), tabela.getPercentualReducaoDebito(),
                tabela.getPercentualIcmsInterno(), tabela.getPercentualIcmsExterno(), tabela.getPercentualIPI(), tabela.getPercentualIVA(),
                tabela.getValorFrete(), tabela.getPrecoCusto(), calcularSt, true, 2,
                cliente.getTipoTributacao(), produto.getPercentualRepasse(), tabela.getPercentualMvaAjustado(),
                tabela.getValorSt(), tabela.getValorPauta()
            );
            if ((Utilitarios.getParametros().isCalcularIpi() && tabela.getPercentualIPI() > 0.00) || !tabela.getTipoTributacao().equals("0")) {
                textPrecoLiquido.setTextAppearance(activity, android.R.style.TextAppearance_Small);
            }
            textPrecoLiquido.setText(legenda);

            llytPercentuais.addView(viewItem);
        }

        return new AlertDialog.Builder(activity)
                .setTitle(activity.getResources().getString(R.string.tituloAlertInformacao))
                .setView(view)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
    }

    /**
     * Loads the product's observations. When there are some, the inline text shows the first one
     * and a dialog holds all of them separated by blank lines, and only then does the panel become
     * clickable. With none, the container is hidden, which esconderObjetosNaoUtilizados reads
     * later.
     */
    public void preencherObservacoesProduto() {
        ProdutosObservacoes produtoObservacao = new ProdutosObservacoes(banco);
        Cursor cObservacoes = produtoObservacao.getAllByProduto(produto.getCodProduto());
        LinearLayout llytObservacoesProduto = findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytObservacoesProduto);
        llytObservacoesProdutoContainer = findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytObservacoesProdutoContainer);
        TextView textObservacaoProduto = findViewById(R.id.FrmPedidoInserirProdutosPCom2_textObservacoes);
        if (cObservacoes.getCount() > 0) {
            StringBuilder observacoes = new StringBuilder();
            boolean flag = cObservacoes.moveToFirst();
            // The first row is shown inline before the loop appends every row, that one included,
            // to the dialog text.
            textObservacaoProduto.setText(cObservacoes.getString(cObservacoes.getColumnIndexOrThrow("OBSERVACOES")));
            while (flag) {
                observacoes.append(cObservacoes.getString(cObservacoes.getColumnIndexOrThrow("OBSERVACOES")));
                flag = cObservacoes.moveToNext();
                // The separator goes only between rows, so the text never ends with blank lines.
                if (flag) {
                    observacoes.append("\n\n");
                }
            }
            aObservacoes = new AlertDialog.Builder(this)
                .setMessage(observacoes.toString())
                .setTitle(R.string.tituloAlertObservacoesProduto)
                .setPositiveButton("Ok", null)
                .create();
            llytObservacoesProduto.setOnClickListener(this);
        } else {
            llytObservacoesProdutoContainer.setVisibility(View.GONE);
        }
    }

    /**
     * List adapter over the cursor of past sales of this product to the client. Rows are read
     * straight from the cursor by position, while getItem returns null and getItemId returns 0.
     */
    class ProdutosVendaClienteAdapter extends BaseAdapter {

        private Context context;
        private Cursor cItens;
        /**
         * DATA is parsed with the year-first date-and-time pattern and shown with the
         * day/month/year pattern.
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
            // The cursor is moved to the row before any column is read, and a recycled view is
            // reused when one is passed in.
            cItens.moveToPosition(position);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.frm_pedido_lista_positivacao_cliente, null);
            }
            TextView textQuantidade = (TextView) convertView.findViewById(R.id.FrmPedido_tbllPositivacaoCliente_Item_textQuantidade);
            TextView textPreco = (TextView) convertView.findViewById(R.id.FrmPedido_tbllPositivacaoCliente_Item_textPreco);
            TextView textDataHora = (TextView) convertView.findViewById(R.id.FrmPedido_tbllPositivacaoCliente_Item_textDataHora);

            String sdfData = cItens.getString(cItens.getColumnIndexOrThrow("DATA"));
            try {
                textDataHora.setText(ptSDF.format(enSDF.parse(sdfData)));
            } catch (Exception e) {
                textDataHora.setText(ptSDF.format(new Date()));
            }
            textQuantidade.setText(Formatter.nfQuantidade.format(cItens.getDouble(cItens.getColumnIndexOrThrow("QUANTIDADE"))));
            textPreco.setText(Formatter.nfPreco.format(cItens.getDouble(cItens.getColumnIndexOrThrow("PRECO"))));
            return convertView;
        }
    }
}
