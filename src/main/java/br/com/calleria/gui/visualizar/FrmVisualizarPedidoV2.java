/*
 * Shows one stored sales order on a read-only screen. onCreate takes two table names and an order
 * number from the Intent extras and loads the order, an item cursor, a history cursor and the
 * client from the local database. It then fills cards for client, order, freight, balances, quote
 * notes, markup and CMV, extra charges, totals, items, notes, due dates and history. Each fill
 * step sets child visibility from the order and from the global parameters of
 * Utilitarios.getParametros(). manageVisibility then collapses cards and sections by counting GONE
 * children, so it must run after every fill. The item cursor stays open until onDestroy because
 * the quick-action handler reads its current row.
 */
package br.com.calleria.gui.visualizar;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.ColorUtils;

import br.com.calleria.R;
import br.com.calleria.bo.ClassificacaoPed;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.GeoLocalizacao;
import br.com.calleria.bo.PedidoHistorico;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.PedidosLog;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.TipoFrete;
import br.com.calleria.bo.Transporadora;
import br.com.calleria.dao.PedidoOrcamentoDAO;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PedidoOrcamentoBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.gui.fabrica.visualizar.FabricaListCelulaVisualizacaoProduto;
import br.com.calleria.gui.fabrica.visualizar.FabricaListaCelulaHistoricoProduto;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.view.RadioInlineGroup;
import br.com.calleria.view.SwitchGroupView;
import br.com.calleria.view.SwitchInlineGroupView;
import br.com.calleria.view.TextGroupInlineView;
import br.com.calleria.view.TextGroupView;
import br.com.calleria.widget.WidgetQuickAction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implements two listener interfaces. The quick-action callback drives the item dialogs for alert,
 * drawing, classification and exchange, and opens the drawing screen; the AdapterView callback has
 * an empty body.
 */
public class FrmVisualizarPedidoV2 extends FrmJanelaCustomizada implements AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener {

    /**
     * Order loaded in onCreate from its number; every fill method and the quick-action handler
     * read it without a null check, so it must be set before any of them runs.
     */
    private Pedidos pedido;
    /**
     * cItens holds one row per order item and lives until onDestroy; cHistorico holds the history
     * rows and is closed at the end of onCreate, once its cells are built.
     */
    private Cursor cItens, cHistorico;
    /**
     * Client of the order, or an empty ClienteBase when the lookup throws, so preencherPedido can
     * always call getOrigemPedido on it.
     */
    private ClienteBase cliente;
    /**
     * Item access bound to the items table named in the extras; it supplies the item cursor, the
     * order total and the product and item counts.
     */
    private PedidosItens pItens;
    private BancoDeDados banco;//banco interno
    private SimpleDateFormatThreadSafe sdf = new SimpleDateFormatThreadSafe("dd/MM/yyyy HH:mm");
    /**
     * Date-only pattern used for the computed due dates of the typed payment terms.
     */
    private  SimpleDateFormatThreadSafe brSdf = new SimpleDateFormatThreadSafe("dd/MM/yyyy");
    /**
     * Items table name from the Intent, reused by the markup, CMV and weight queries so that they
     * read the same table as the item list.
     */
    private String nomeTabelaPedidosItens;
    /**
     * diasTotal1 to diasTotal6 hold the day count of each parcel; preencherPrazos sets each one
     * just before calling the matching preecherValoresPrazo method, which reads it for the legend.
     */
    private int diasTotal1;
    private int diasTotal2;
    private int diasTotal3;
    private int diasTotal4;
    private int diasTotal5;
    private int diasTotal6;

    private TextView tituloCardCliente, tituloCardPedido, tituloCardFrete, tituloCardItensTotais,
            tituloCardObservacoes, tituloCardDespesasAcessorias, tituloCardPrazos, tituloCardSaldoTroca, tituloCardPoliticaDebitoCredito,
            tituloCardMarkup, tituloCardPoliticaCmv, tituloObseracoesCardEnvio, tituloObservacoesObra, tituloCardInformacoesComplementares;
    private TextGroupView textCodigoCliente, textRazaoSocial, textEMail1, textEMail2, textFilial,
            textNumeroPedido, textNumeroPedidoERP, textPromotor, textTabelaPreco, textNumeroOrdemCompra, textPrazoPagamento, textFormaPagamento, textPortador,
            textDataHoraDigitacao, textDataFaturamento, textClassificacaoPedido, textDiasPrazoInicio, textDiasPrazoExecucao, textMedicao,textPagamento,
            textOutros1,textOutros2, textSaldoDebitoCreditoPedido,
            textFaxParaOrcamento, textEmailParaOrcamento, textAbatimento, textValorAcrescimoPelaFormaDePagamentoPorParcela, textMarkup, textCmv, textAbatimentoDigitado;

    private TextGroupView textResponsavel, textTransportadora, textVeiculo, textMotorista, textFrete, textValorFrete, textTipoFrete, textObservacoesRetorno, textJustificativaCercaVirtual,
            textEnderecoEntrega, textNumeroEntrega, textComplementoEntrega, textBairroEntrega, textCepEntrega, textReferenciaEntrega, textCidadeEntrega, textUfEntrega, textObervacoesEntrega;

    private TextGroupInlineView textTotalTotalPedido, textTotalProdutosPedido, textTotalItensPedido, textTotalPesoPedido;
    private TextGroupView textData1, textData2, textData3, textData4, textData5, textData6;
    private TextGroupView textObservacoes1, textObservacoes2, textObservacoes3, texsSaldoTroca, textDataVencimentoFrete;
    private ImageView texsSaldoTrocaIcon, politicaDebitoIcon;
    private TextGroupView textLocalEntrega, textObra, textDataValidade, textPrazoEntrega, textObs;
    private LinearLayout cardCliente, cardPedido, cardFrete, cardObservacoes, cardHistorico, cardPrazos, cardDespesasAcessorias, cardSaldoTroca, cardPoliticaDebitoCredito, cardMarkup, cardPoliticaCmv;

    private SwitchInlineGroupView ckFreteInclusoPrecoProduto, ckPrecoMaterialParaRetirarFabrica, ckDescargaMecanizadaPorContaCliente, ckDescargaMecanizadaPorContaEmpresa,
            ckGuardaDosPaletesPorContaCliente, ckDevolucaoDosPaletesPorContaCliente, ckFornecimentoPoPedraPorContaCliente, ckNivelamentoDoTerrenoPorContaCliente, ckVarricaoFinaldaObraInclusaNoPreco,
            ckOrcamentoPedenteAvalicacaoLocal, ckTerraVegetalPlantioFornecimentoGramaNaoIncluso, ckEstamosConsiderandoasInstalacoes, ckSalvarPedidoOrcamento;

    private RadioInlineGroup radioResponsavelTransporteFuncionarios;
    private LinearLayout listItensPedido;
    private LinearLayout sessaoCapa, cardObseracoesEnvio, sessaoObservacoes, sessaoHistorico, listItensHistorico,sessaoPrazos,cardObservacoesObra,sessaoItens,
            cardInformacoesComplementares;
    private CoordinatorLayout rootLayout;
    private ScrollView scrollview;
    private FloatingActionButton btnDown, btnUp;
    /**
     * Sections that the down button jumps between, in the order built in init: items, due dates,
     * notes, history.
     */
    private ArrayList<View> scrollPoints;

    private SwitchGroupView switchSalvarOrcamento,ckEmitirRPA;

    private TextView badgeStatus, badgeEnviar;

    /**
     * The Intent must carry the extras TABELA_PEDIDOS, TABELA_PEDIDOS_ITENS and NUMERO_PEDIDO; the
     * two table names let the same screen read orders from different tables.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the process-wide default locale to Brazilian Portuguese, which formatDinheiro and
        // formatNumber rely on for currency symbol and separators.
        Locale.setDefault(new Locale("pt", "BR"));

        /*
         * Instanciar o banco de dados local do celular
         */
        banco = BancoDeDados.getInstance(FrmVisualizarPedidoV2.this);

        String nomeTabelaPedidos = getIntent().getExtras().getString("TABELA_PEDIDOS");
        nomeTabelaPedidosItens = getIntent().getExtras().getString("TABELA_PEDIDOS_ITENS");
        String numeroPedido = getIntent().getExtras().getString("NUMERO_PEDIDO");
        PedidoHistorico bancoHistoricoPedidos = new PedidoHistorico();
        // Every later step dereferences pedido, so the number from the extras must match a stored
        // order in the given table.
        pedido = Pedidos.getByNumeroPedido(numeroPedido, banco, nomeTabelaPedidos);
        pItens = new PedidosItens(banco, nomeTabelaPedidosItens);
        // The item cursor must stay open: the item cell factory and onItemClick both read it after
        // onCreate returns.
        cItens = pItens.getByPedido(numeroPedido);
        cHistorico = bancoHistoricoPedidos.getAll(numeroPedido, banco);

        try {
            // Any exception during the client lookup falls back to an empty ClienteBase, so the
            // screen still opens for an order whose client is missing locally.
            cliente = new Clientes(banco).getByCodCliente(pedido.getCodCliente());
        } catch (Exception e) {
            cliente = new ClienteBase();
        }

        // Records a "Visualizar" entry with code 1 for this order each time the screen is opened,
        // before any layout work.
        PedidosLog.registrar(1, numeroPedido, "Visualizar", banco);

        // The layout must be set before init, because init resolves every view with findViewById.
        setContentView(R.layout.frm_visualizar_pedido_v2);

        setTituloJanela("Visualizar Pedido", R.drawable.ic_pesquisar_pedidos_icone);

        /*
         * Instanciar componentes da tela
         */
        init();

        /*
         * Recebe todos os eventos de click
         */
        addListeners();

        /*
         * Status de integracao do pedido
         */
        addStatusPedido();
        addStatusEnvioPedido();

        // Fill order matters. The preencher calls set child visibility, manageVisibility then
        // hides cards whose children all ended up GONE, and only then is the history cursor closed.
        preencherCliente();

        preencherPedido();

        preencherFrete();

        preencherPoliticaDebitoCredito();

        preencherSaldoTroca();

        preencherObservacoesEnvio();

        preencherCMVMarkup();

        preencherDespesasAcessorias();

        preencherTotalItensPedido();

        preencherItensPedido();

        preencherObservacoes();

        preencherPrazos();

        preencherHistoricoPedido();

        manageVisibility();

        // The history cursor is only needed while its cell factory builds the rows in
        // preencherHistoricoPedido, so it is closed here once the screen is built. The item
        // cursor stays open for the quick actions and is closed in onDestroy.
        cHistorico.close();

    }

    /**
     * Closes the item cursor kept open since onCreate for the item cells and the quick-action
     * dialogs; the null check covers a creation that failed before the cursor was assigned.
     */
    @Override
    public void onDestroy() {
        if (cItens != null) {
            cItens.close();
        }
        super.onDestroy();
    }

    /**
     * Fills the due-date rows only when the typed-term parameter is above zero. Parcels are
     * nested, so a parcel is considered only when every earlier one has a positive day count: with
     * 30, 0 and 60 days only the first date is filled and the third is ignored.
     */
    private void preencherPrazos(){
        if (Utilitarios.getParametros().getAceitaPrazoDigitado() > 0){
            Calendar calendar = Calendar.getInstance();
            if (pedido.getDiasParcela1() > 0){
                // Each due date is the order date plus that parcel's days, counted from the order
                // date and not from the previous parcel; an order typed on 10/01/2024 with 30 days
                // yields 09/02/2024.
                calendar.setTime(pedido.getDataHora());
                calendar.add(Calendar.DAY_OF_YEAR,pedido.getDiasParcela1());
                textData1.setInfoText(brSdf.format(calendar.getTime()));
                diasTotal1 = pedido.getDiasParcela1();
                textData1.setVisibility(View.VISIBLE);
                preecherValoresPrazo1();
                if (pedido.getDiasParcela2() > 0){
                    calendar.setTime(pedido.getDataHora());
                    calendar.add(Calendar.DAY_OF_YEAR,pedido.getDiasParcela2());
                    textData2.setInfoText(brSdf.format(calendar.getTime()));
                    diasTotal2 = pedido.getDiasParcela2();
                    preecherValoresPrazo2();
                    if (pedido.getDiasParcela3() > 0){
                        calendar.setTime(pedido.getDataHora());
                        calendar.add(Calendar.DAY_OF_YEAR,pedido.getDiasParcela3());
                        textData3.setInfoText(brSdf.format(calendar.getTime()));
                        diasTotal3 = pedido.getDiasParcela3();
                        preecherValoresPrazo3();
                        if (pedido.getDiasParcela4() > 0){
                            calendar.setTime(pedido.getDataHora());
                            calendar.add(Calendar.DAY_OF_YEAR,pedido.getDiasParcela4());
                            textData4.setInfoText(brSdf.format(calendar.getTime()));
                            diasTotal4 = pedido.getDiasParcela4();
                            preecherValoresPrazo4();
                            if (pedido.getDiasParcela5() > 0){
                                calendar.setTime(pedido.getDataHora());
                                calendar.add(Calendar.DAY_OF_YEAR,pedido.getDiasParcela5());
                                textData5.setInfoText(brSdf.format(calendar.getTime()));
                                diasTotal5 = pedido.getDiasParcela5();
                                preecherValoresPrazo5();
                                if (pedido.getDiasParcela6() > 0){
                                    calendar.setTime(pedido.getDataHora());
                                    calendar.add(Calendar.DAY_OF_YEAR,pedido.getDiasParcela6());
                                    textData6.setInfoText(brSdf.format(calendar.getTime()));
                                    diasTotal6 = pedido.getDiasParcela6();
                                    preecherValoresPrazo6();
                                }//6
                            }//5
                        }//4
                    }//3
                }//2
            }//1
        }//utilitarios
    }

    /**
     * Builds the legend with singular or plural: 1 gives "1 dia", 30 gives "30 dias". It also
     * reveals the second row when the parameter allows at least two terms and parcel 2 has days.
     */
    public void preecherValoresPrazo1(){
        String prazoDia = diasTotal1 > 1? diasTotal1+" dias" : diasTotal1+" dia";
        textData1.setLegendaText(String.format("1º Vencimento, %s", prazoDia));
        textData1.setVisibility(View.VISIBLE);
        // The typed-term parameter caps how many rows can be revealed from here: a value of 1
        // keeps the second row hidden even when parcel 2 has days.
        if (Utilitarios.getParametros().getAceitaPrazoDigitado() >= 2){
            if (pedido.getDiasParcela2() > 0){
                textData2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same pattern as the first parcel: sets the legend from diasTotal2, shows the second row and
     * reveals the third when the parameter is at least 3 and parcel 3 has days.
     */
    public void preecherValoresPrazo2(){
        String prazoDia = diasTotal2 > 1? diasTotal2+" dias" : diasTotal2+" dia";
        textData2.setLegendaText(String.format("2º Vencimento, %s", prazoDia));
        textData2.setVisibility(View.VISIBLE);
        if (Utilitarios.getParametros().getAceitaPrazoDigitado() >= 3){
            if (pedido.getDiasParcela3() > 0){
                textData3.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets only the legend of the third row; that row is made visible by preecherValoresPrazo2
     * when the parameter and parcel 3 allow it. The fourth row is revealed here when the parameter
     * is at least 4.
     */
    public void preecherValoresPrazo3(){
        String prazoDia = diasTotal3 > 1? diasTotal3+" dias" : diasTotal3+" dia";
        textData3.setLegendaText(String.format("3º Vencimento, %s", prazoDia));
        if (Utilitarios.getParametros().getAceitaPrazoDigitado() >= 4){
            if (pedido.getDiasParcela4() > 0){
                textData4.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets the fourth legend from diasTotal4, shows the fourth row and reveals the fifth when the
     * parameter is at least 5 and parcel 5 has days.
     */
    public void preecherValoresPrazo4(){
        String prazoDia = diasTotal4 > 1? diasTotal4+" dias" : diasTotal4+" dia";
        textData4.setLegendaText(String.format("4º Venicmento, %s", prazoDia));
        textData4.setVisibility(View.VISIBLE);
        if (Utilitarios.getParametros().getAceitaPrazoDigitado() >= 5){
            if (pedido.getDiasParcela5() > 0){
                textData5.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets the fifth legend from diasTotal5, shows the fifth row and reveals the sixth when the
     * parameter is at least 6 and parcel 6 has days.
     */
    public void preecherValoresPrazo5(){
        String prazoDia = diasTotal5 > 1? diasTotal5+" dias" : diasTotal5+" dia";
        textData5.setLegendaText(String.format("5º Vencimento, %s", prazoDia));
        textData5.setVisibility(View.VISIBLE);
        if (Utilitarios.getParametros().getAceitaPrazoDigitado() >= 6){
            if (pedido.getDiasParcela6() > 0){
                textData6.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Last parcel, so there is no next row to reveal; only the legend and the visibility of the
     * sixth row are set.
     */
    public void preecherValoresPrazo6() {
        String prazoDia = diasTotal6 > 1 ? diasTotal6 + " dias" : diasTotal6 + " dia";
        textData6.setLegendaText(String.format("6º Vencimento, %s", prazoDia));
        textData6.setVisibility(View.VISIBLE);
    }

    /**
     * Runs after every fill step because it counts the children already made GONE. The helper only
     * ever hides a card, never shows one, so each section is set VISIBLE or GONE explicitly from
     * its return value; cardObservacoes is checked twice, and the second result decides its
     * section.
     */
    private void manageVisibility() {
        setCardsVibilityBasedOnChildVisibility(cardObseracoesEnvio);
        setCardsVibilityBasedOnChildVisibility(cardPoliticaDebitoCredito);
        setCardsVibilityBasedOnChildVisibility(cardSaldoTroca);
        setCardsVibilityBasedOnChildVisibility(cardFrete);
        setCardsVibilityBasedOnChildVisibility(cardObservacoes);
        setCardsVibilityBasedOnChildVisibility(cardPoliticaCmv);
        setCardsVibilityBasedOnChildVisibility(cardMarkup);
        setCardsVibilityBasedOnChildVisibility(cardDespesasAcessorias);

        if (!setCardsVibilityBasedOnChildVisibility(cardObservacoes))
            sessaoObservacoes.setVisibility(View.GONE);
        else
            sessaoObservacoes.setVisibility(View.VISIBLE);

        if (!setCardsVibilityBasedOnChildVisibility(cardPrazos))
            sessaoPrazos.setVisibility(View.GONE);
        else
            sessaoPrazos.setVisibility(View.VISIBLE);

        if (!setCardsVibilityBasedOnChildVisibility(cardHistorico))
            sessaoHistorico.setVisibility(View.GONE);
        else
            sessaoHistorico.setVisibility(View.VISIBLE);

    }

    private void preencherPoliticaDebitoCredito(){
        // Chooses an HTML font tag from the sign of the balance: positive gets blue, negative red,
        // and zero gets no tag, so the closing tag on the next lines is added under the same
        // condition.
        String colorDebito = pedido.getSaldoDebitoCredito() > 0 ? "<font color='blue'>": pedido.getSaldoDebitoCredito() < 0 ? "<font color='red'>" : "";
        String textoDebito = Formatter.nfPreco.format(pedido.getSaldoDebitoCredito());
        String finalizarTextoDebito = pedido.getSaldoDebitoCredito() > 0 || pedido.getSaldoDebitoCredito() < 0 ? "</font>" : "";
        // The markup is parsed with Html.fromHtml and turned back into a String before display.
        // The first boolean is false whenever the parameter that hides the debit/credit balance is
        // set, and the icon follows the same parameter.
        textSaldoDebitoCreditoPedido.setInfoText(Html.fromHtml(colorDebito+textoDebito+finalizarTextoDebito).toString(), Utilitarios.getParametros().isOcultarSaldoDebitoCredito() ? false : true, false);
        politicaDebitoIcon.setVisibility(Utilitarios.getParametros().isOcultarSaldoDebitoCredito() ? View.GONE : View.VISIBLE);
    }

    private void preencherSaldoTroca(){
        // The exchange-balance parameter drives both the first boolean passed with the formatted
        // balance and the visibility of its icon.
        texsSaldoTroca.setInfoText(Formatter.nfPreco.format(pedido.getSaldoTroca()), Utilitarios.getParametros().isUsaPoliticaDebitoCreditoTroca(), true);
        texsSaldoTrocaIcon.setVisibility(Utilitarios.getParametros().isUsaPoliticaDebitoCreditoTroca() ? View.VISIBLE : View.GONE);
    }

    /**
     * Looks up the quote record of this order in TB_PEDIDOS_ORCAMENTO. When none exists, the work,
     * shipping-notes and complementary-information cards are all hidden; otherwise all three are
     * shown and filled from the record.
     */
    private void preencherObservacoesEnvio(){
        PedidoOrcamentoDAO observacoesOrcamentoDao = new PedidoOrcamentoDAO(banco, "TB_PEDIDOS_ORCAMENTO");
        PedidoOrcamentoBase pedidoOrcamentoBase = observacoesOrcamentoDao.get(pedido.getNumeroPedido());

        if (pedidoOrcamentoBase != null) {
            cardObservacoesObra.setVisibility(View.VISIBLE);
            cardObseracoesEnvio.setVisibility(View.VISIBLE);
            cardInformacoesComplementares.setVisibility(View.VISIBLE);
            ckFreteInclusoPrecoProduto.setChecked(pedidoOrcamentoBase.isFreteInclusoPrecoProduto());
            ckPrecoMaterialParaRetirarFabrica.setChecked(pedidoOrcamentoBase.isPrecoMaterialRetiradaFabrica());
            ckDescargaMecanizadaPorContaEmpresa.setChecked(pedidoOrcamentoBase.isDescargaMecanizadaContaEmpresa());
            ckDescargaMecanizadaPorContaCliente.setChecked(pedidoOrcamentoBase.isDescargaMecanizadaContaCliente());
            ckGuardaDosPaletesPorContaCliente.setChecked(pedidoOrcamentoBase.isGuardaPaletesContaCliente());
            ckDevolucaoDosPaletesPorContaCliente.setChecked(pedidoOrcamentoBase.isDevolucaoPaletesContaCliente());

            // The stored alimentacaoConta value is passed as the initial position among the two
            // labels, Cliente and Empresa.
            String[] itens = {"Cliente", "Empresa"};
            if (pedidoOrcamentoBase != null) {
                int posicaoInicial = pedidoOrcamentoBase.getAlimentacaoConta();
                radioResponsavelTransporteFuncionarios.setButtons(itens, posicaoInicial, false);
            } else {
                radioResponsavelTransporteFuncionarios.setVisibility(View.GONE);
            }
            ckFornecimentoPoPedraPorContaCliente.setChecked(pedidoOrcamentoBase.isFornecimentoPoPedraContaCliente());
            ckNivelamentoDoTerrenoPorContaCliente.setChecked(pedidoOrcamentoBase.isNivelamentoTerraContaCliente());
            ckVarricaoFinaldaObraInclusaNoPreco.setChecked(pedidoOrcamentoBase.isVariacaoFinalObraInclusaPreco());
            ckOrcamentoPedenteAvalicacaoLocal.setChecked(pedidoOrcamentoBase.isOrcamentoPedenteAvaliacaoLocal());
            ckTerraVegetalPlantioFornecimentoGramaNaoIncluso.setChecked(pedidoOrcamentoBase.isTerraVegetalPlantioFornecimentoGrama());
            ckEstamosConsiderandoasInstalacoes.setChecked(pedidoOrcamentoBase.isHidroSanitarioGuardaFerramentaRefeitorioContaCliente());
            textMedicao.setInfoText(pedidoOrcamentoBase.getMedicao());
            // A zero day count for start, execution or payment is shown as an empty text; for
            // example 15 is formatted and 0 gives "".
            textDiasPrazoInicio.setInfoText(pedidoOrcamentoBase.getPrazoInicio() != 0 ? Formatter.nfInteiro.format(pedidoOrcamentoBase.getPrazoInicio()) : "");
            textDiasPrazoExecucao.setInfoText(pedidoOrcamentoBase.getPrazoExecucao() != 0 ? Formatter.nfInteiro.format(pedidoOrcamentoBase.getPrazoExecucao()) : "");
            textPagamento.setInfoText(pedidoOrcamentoBase.getPagamentoEm() != 0 ? Formatter.nfInteiro.format(pedidoOrcamentoBase.getPagamentoEm()) : "");
            textOutros1.setInfoText(pedidoOrcamentoBase.getOutros1());
            textOutros2.setInfoText(pedidoOrcamentoBase.getOutros2());
            textFaxParaOrcamento.setInfoText(pedidoOrcamentoBase.getEnviarOrcamentoFax());
            textEmailParaOrcamento.setInfoText(pedidoOrcamentoBase.getEnviarOrcamentoEmail());

            textLocalEntrega.setInfoText(pedidoOrcamentoBase.getLocalEntrega());
            textObra.setInfoText(pedidoOrcamentoBase.getObra());
            textObs.setInfoText(pedidoOrcamentoBase.getObservacao());
            // Validity date uses the shared Brazilian date format from Formatter, like the billing
            // date on the order card.
            textDataValidade.setInfoText(Formatter.sdfDateBR.format(pedidoOrcamentoBase.getDataValidade()));
            textPrazoEntrega.setInfoText(pedidoOrcamentoBase.getPrazoEntrega());

        } else {
            cardObservacoesObra.setVisibility(View.GONE);
            cardObseracoesEnvio.setVisibility(View.GONE);
            cardInformacoesComplementares.setVisibility(View.GONE);
        }
    }

    /**
     * Client code and company name come from the order record itself, not from the cliente looked
     * up in onCreate; the copy e-mails are passed with true as the second argument.
     */
    private void preencherCliente() {
        /*
         * Sessao cliente
         */
        textCodigoCliente.setInfoText(pedido.getCodCliente(), false);
        textRazaoSocial.setInfoText(pedido.getRazaoSocialCliente(), false);
        /*
         * Emails de copia do pedido
         */
        textEMail1.setInfoText(pedido.getEmailCopia1(), true);
        textEMail2.setInfoText(pedido.getEmailCopia2(), true);
    }

    private void preencherPedido() {
        /*
         * Sessao pedido
         */
        textFilial.setInfoText(pedido.getCodFilial(), true);
        /*
         * Pedido
         */
        String numeroPedidoCompleto = pedido.getNumeroPedido();
        // Appends the reference number in brackets when present: order 123 with reference R9 shows
        // "123 [R9]", and a null or empty reference leaves just 123.
        if (pedido.getNumeroPedidoReferencia() != null && pedido.getNumeroPedidoReferencia().length() > 0) {
            numeroPedidoCompleto += " [" + pedido.getNumeroPedidoReferencia() + "]";
        }
        textNumeroPedido.setInfoText(numeroPedidoCompleto);
        textNumeroPedidoERP.setInfoText(pedido.getNumeroPedidoERP());

        /*
         * Tabela de Preco
         */
        textTabelaPreco.setVisibility(View.GONE);
        // The price table row starts GONE and is filled only when the parameters allow changing
        // the price table for the client's order origin; this is where the fallback client from
        // onCreate matters.
        if (Utilitarios.getParametros().isPermiteAlterarTabelaPreco(cliente.getOrigemPedido())) {
            textTabelaPreco.setInfoText(pedido.getCodTabelaPreco(), true);
        }
        /*
         * Ordem de Compra
         */
        textNumeroOrdemCompra.setInfoText(pedido.getNumeroOrdemCompra(), true);
        /*
         * Promotor
         */
        textPromotor.setVisibility(View.GONE);
        // Promoter description is preferred; the promoter code is used when the description is
        // null or empty, and with neither the row stays GONE.
        if (pedido.getDescricaoPromotor() != null && !pedido.getDescricaoPromotor().equals("")) {
            textPromotor.setInfoText(pedido.getDescricaoPromotor(), true);
        } else if (pedido.getCodPromotor() != null && !pedido.getCodPromotor().equals("")) {
            textPromotor.setInfoText(pedido.getCodPromotor(), true);
        }
        /*
         * Prazo Pagamento
         */
        textPrazoPagamento.setInfoText(pedido.getDescricaoPrazoPag());
        /*
         * Classificacao Pedido
         */
        textClassificacaoPedido.setInfoText(pedido.getDescricaoClassificacaoPedido());
        /*
         * Forma Pagamento
         */
        textFormaPagamento.setInfoText(pedido.getDescricaoFormaPag());
        /*
         * Portador
         */
        textPortador.setInfoText(pedido.getDescricaoPortador(), true);
        /*
         * Data de Hora
         */
        textDataHoraDigitacao.setInfoText(Formatter.sdfDateTimeBR.format(pedido.getDataHora()));
        /*
         * Data Faturamento
         */
        textDataFaturamento.setInfoText(Formatter.sdfDateBR.format(pedido.getDataFaturamento()), true);
        /*
         * Abatimento do Pedido
         */
        textAbatimentoDigitado.setInfoText(Formatter.nfPreco.format(pedido.getAbatimentoDigitado()), true);
        textAbatimento.setInfoText(Formatter.nfPreco.format(pedido.getAbatimento()), true);
        switchSalvarOrcamento.setChecked(pedido.isPedidoOrcamento(), true);
        // Typed discount follows the discount parameter, while the computed discount shows only
        // when the product exchange parameter is above zero.
        textAbatimentoDigitado.setVisibility(Utilitarios.getParametros().isUsaAbatimentoNoPedido() ? View.VISIBLE : View.GONE);
        textAbatimento.setVisibility(Utilitarios.getParametros().getUtilizaTrocaProdutos() > 0  ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the freight card. For both carrier and freight type, a description stored on the order
     * wins, and only when it is missing is the description looked up in the local database by
     * code.
     */
    private void preencherFrete() {
        /*
         * Sessao Frete
         */
        cardFrete = (LinearLayout) findViewById(R.id.card_envio);
        tituloCardFrete = (TextView) findViewById(R.id.titulo_card_envio);
        textResponsavel.setInfoText(pedido.getDescricaoResponsavel(), true);
        textVeiculo.setInfoText(pedido.getDescricaoVeiculo(), true);
        textMotorista.setInfoText(pedido.getDescricaoMotorista(), true);
        ckEmitirRPA.setChecked(pedido.isEmiteRpa(), Utilitarios.getParametros().isHabilitaNaCapaPedidoEmitirRPA(), true);

        /*
         * Transportadora
         */
        if (pedido.getDescricaoTransportador() != null && pedido.getDescricaoTransportador().length() > 0) {
            textTransportadora.setInfoText(pedido.getDescricaoTransportador());
        } else {
            /*
             * Somente se nao tiver nenhuma descricao preenchida eu consulto a descricao no banco de dados
             */
            if (pedido.getCodTransportadora() != null && pedido.getCodTransportadora().length() > 0) {
                // Carrier lookup by code runs only without a stored description; with neither
                // description nor code the carrier row is hidden.
                String descricaoTransportadora =  Transporadora.getDescricao(banco, pedido.getCodTransportadora());
                textTransportadora.setInfoText(descricaoTransportadora, true);
            }else{
                textTransportadora.setVisibility(View.GONE);
            }
        }
        // Data vencimento Frete
        if (Utilitarios.getParametros().isHabilitaNaCapaPedidoDataVencimentoFrete()) {
            textFrete.setVisibility(View.VISIBLE);
            try {
                textDataVencimentoFrete.setInfoText(Formatter.sdfDateBR.format( pedido.getDataVencimentoFrete()));
            } catch (Exception e) {
                textDataVencimentoFrete.setInfoText(Formatter.sdfDateBR.format(new Date()));
            }
        }else {
            textDataVencimentoFrete.setVisibility(View.GONE);
        }


        /*
         * Frete
         * Exibe somente se o frete for maior que zero ou se o parametro habilitar o valor do frete na capa
         */
        textValorFrete.setInfoText(Formatter.nfMonetario.format(pedido.getValorFrete()), pedido.getValorFrete() > 0 || Utilitarios.getParametros().isHabilitaNaCapaPedidoValorFrete(), false);




        /*
         * Tipo do frete
         */
        if (pedido.getDescricaoTipoFrete() != null && pedido.getDescricaoTipoFrete().length() > 0) {
            textTipoFrete.setInfoText(pedido.getDescricaoTipoFrete());
        } else {
            /*
             * Somente se nao tiver nenhuma descricao preenchida eu consulto a descricao no banco de dados
             */
            if (pedido.getCodTipoFrete() != null && pedido.getCodTipoFrete().length() > 0) {
                // Freight type from the database by code; an empty description hides both the type
                // row and the freight row, and a missing code hides only the type row.
                String descricaoTipoFrete = TipoFrete.getDescricao(banco, pedido.getCodTipoFrete());

                //Exibir somente se a descricao nao estiver em branco
                textTipoFrete.setVisibility(descricaoTipoFrete.length() > 0 ? View.VISIBLE : View.GONE);
                textFrete.setVisibility(descricaoTipoFrete.length() > 0 ? View.VISIBLE : View.GONE);

                textTipoFrete.setInfoText(descricaoTipoFrete);
            }else{
                textTipoFrete.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the per-parcel surcharge of the payment form. The legend comes from the parameters and
     * the text is cleared first, so a hidden row never keeps stale text. The card is made visible
     * only in the surcharge branch; otherwise manageVisibility decides.
     */
    private void preencherDespesasAcessorias() {
        textValorAcrescimoPelaFormaDePagamentoPorParcela.setLegendaText(Utilitarios.getParametros().getLegendaTotalFormaPagamentoParaParcelas());
        textValorAcrescimoPelaFormaDePagamentoPorParcela.setInfoText("");
        try {
            if (pedido.getAcrescimoFormaPagamentoPorParcela() > 0) {
                cardDespesasAcessorias.setVisibility(View.VISIBLE);
                textValorAcrescimoPelaFormaDePagamentoPorParcela.setInfoText("");

                textValorAcrescimoPelaFormaDePagamentoPorParcela.setVisibility(View.VISIBLE);
                textValorAcrescimoPelaFormaDePagamentoPorParcela.setInfoText(Utilitarios.getParametros().getLegendaTotalFormaPagamentoParaParcelas());
                // Parcel count is stored as text; a non-numeric or missing value throws, and the
                // catch below hides the row instead of failing the screen.
                int qtdParcelas = Integer.parseInt(pedido.getParcelasPrazoPag());

                // Text has the form count x value = product: 3 parcels of 12.5 give 37.5 as the
                // total. A count of zero or less hides the row again right after it is filled.
                textValorAcrescimoPelaFormaDePagamentoPorParcela.setInfoText(qtdParcelas + " x " + Formatter.nfMonetario.format(pedido.getAcrescimoFormaPagamentoPorParcela()) + " = " + Formatter.nfMonetario.format((qtdParcelas * pedido.getAcrescimoFormaPagamentoPorParcela())));

                if (qtdParcelas <= 0){
                    textValorAcrescimoPelaFormaDePagamentoPorParcela.setVisibility(View.GONE);
                }
            } else {
                textValorAcrescimoPelaFormaDePagamentoPorParcela.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            textValorAcrescimoPelaFormaDePagamentoPorParcela.setVisibility(View.GONE);
        }
        // True only when the order classification's stored flag equals "1", ignoring case; the
        // result sets the quote switch in the extra-charges card.
        boolean ClaPedido = ClassificacaoPed.getSalvaPedidoOrcamento(pedido.getCodClassificacaoPed(),banco).equalsIgnoreCase("1")?true:false;

            ckSalvarPedidoOrcamento.setChecked(ClaPedido ,true);
    }

    /**
     * Each of the three note rows takes its legend from the parameters, so their captions depend
     * on configuration and not on the layout.
     */
    private void preencherObservacoes() {
        /*
         * Sessao observacoes
         */

        textObservacoes1.setInfoText(pedido.getObservacoes1(), true);
        textObservacoes1.setLegendaText(Utilitarios.getParametros().getLegendaObservacoes1());
        textObservacoes2.setInfoText(pedido.getObservacoes2(), true);
        textObservacoes2.setLegendaText(Utilitarios.getParametros().getLegendaObservacoes2());
        textObservacoes3.setInfoText(pedido.getObservacoes3(), true);
        textObservacoes3.setLegendaText(Utilitarios.getParametros().getLegendaObservacoes3());
        textObservacoesRetorno.setInfoText(pedido.getObservacoesRetorno(), true);
        /*
         * Retornar justificativa da cerca virtual
         */
        StringBuilder justificativaCercaVirtual = GeoLocalizacao.retornaJustificativa(banco, pedido.getNumeroPedido());
        if (justificativaCercaVirtual.toString().length() > 0) {
            textJustificativaCercaVirtual.setInfoText(justificativaCercaVirtual.toString(), true);
            textJustificativaCercaVirtual.setVisibility(View.VISIBLE);
        } else {
            textJustificativaCercaVirtual.setVisibility(View.GONE);
        }
        textEnderecoEntrega.setInfoText(pedido.getEnderecoEntrega(), true);
        textNumeroEntrega.setInfoText(pedido.getNumeroEntrega(), true);
        textComplementoEntrega.setInfoText(pedido.getComplementoEntrega(), true);
        textBairroEntrega.setInfoText(pedido.getBairroEntrega(), true);
        textCepEntrega.setInfoText(pedido.getCepEntrega(), true);
        textReferenciaEntrega.setInfoText(pedido.getReferenciaEntrega(), true);
        textCidadeEntrega.setInfoText(pedido.getCidadeEntrega(), true);
        textUfEntrega.setInfoText(pedido.getUfEntrega(), true);
        textObervacoesEntrega.setInfoText(pedido.getObservacoesEntrega(), true);
    }

    /**
     * Markup and CMV rows start hidden. Markup is computed only when a minimum markup is
     * configured above zero, and CMV only when the order's price table enables it; both quantities
     * count by volume when the totals parameter says so.
     */
    private void preencherCMVMarkup() {
        /*
         * Markup
         */
        tituloCardMarkup.setText(Utilitarios.getParametros().getTituloMarkup());
        textMarkup.setLegendaText(Utilitarios.getParametros().getLegendaMarkup());
        textMarkup.setVisibility(View.GONE);
        textCmv.setVisibility(View.GONE);
        if (Utilitarios.getParametros().getPercentualMarkupMinimo() > 0) {
            textCmv.setVisibility(View.GONE);
            double percentualMarkup = Pedidos.getPercentualMarkup(pedido.getNumeroPedido(), banco, nomeTabelaPedidosItens, Utilitarios.getParametros().isTotalizaPelaQtdVolume());
            /*
             * Exibe sem casas decimais quando o valor for inteiro
             */
            int parteInteira = (int) percentualMarkup;
            String percentualMarkupTexto = "" + percentualMarkup;
            if (percentualMarkup - parteInteira == 0) {
                percentualMarkupTexto = "" + parteInteira;
            }

            textMarkup.setInfoText(String.format("%s%s", percentualMarkupTexto, Utilitarios.getParametros().getCaracterMarkup()));

            // The markup is computed and colored even when the display parameter is off; only its
            // visibility depends on that parameter.
            if (Utilitarios.getParametros().isExibePercentualMarkup()) {
                textMarkup.setVisibility(View.VISIBLE);
            }
            /*
             * Verificar abaixo qual a cor do markup
             */
            int corMarkup;
            // Color bands use inclusive upper limits: with minimum 10 and medium 20, a markup of
            // 10 is below minimum, 15 is below medium, and 21 is above medium.
            if (percentualMarkup <= Utilitarios.getParametros().getPercentualMarkupMinimo()) {
                corMarkup = R.color.corMarkupAbaixoMinimo;
            } else if (percentualMarkup <= Utilitarios.getParametros().getPercentualMarkupMedio()) {
                corMarkup = R.color.corMarkupAbaixoMedio;
            } else {
                corMarkup = R.color.corMarkupAcimaMedio;
            }
            textMarkup.setInfoTextColor(getResources().getColor(corMarkup));
        }

        /*
         * CMV
         */
        if (pedido.getTabelaPrecoCab().isHabilitaCmv()) {
            textCmv.setVisibility(View.VISIBLE);

            double percentualCMV = Pedidos.getPercentualCMV(pedido.getNumeroPedido(), banco, nomeTabelaPedidosItens, Utilitarios.getParametros().isTotalizaPelaQtdVolume());
            textCmv.setInfoText(String.format("%s%%", Formatter.nfPercCMV.format(percentualCMV)));

            int corCmv = 0;
            // Zero CMV is shown white. A value inside the price table's inclusive range uses the
            // middle color, below the range the above-medium color, and above it the below-minimum
            // color; with range 30 to 40, 25 gets the above-medium color.
            if (percentualCMV == 0) {
                corCmv = getResources().getColor(R.color.branco);
            } else if (percentualCMV >= pedido.getTabelaPrecoCab().getPercentualCmvMedioMinimo() && percentualCMV <= pedido.getTabelaPrecoCab().getPercentualCmvMedioMaximo()) {
                corCmv = getResources().getColor(R.color.corMarkupAbaixoMedio);
            } else if (percentualCMV < pedido.getTabelaPrecoCab().getPercentualCmvMedioMinimo()) {
                corCmv = getResources().getColor(R.color.corMarkupAcimaMedio);
            } else if (percentualCMV > pedido.getTabelaPrecoCab().getPercentualCmvMedioMaximo()) {
                corCmv = getResources().getColor(R.color.corMarkupAbaixoMinimo);
            }

            textCmv.setInfoTextColor(corCmv);
        }
    }

    /**
     * Only resolves views and sets initial state; it must run after setContentView and before
     * addListeners and any fill method, which all use these fields.
     */
    private void init() {
        //Botoes fixos
        btnUp = (FloatingActionButton) findViewById(R.id.FABUp);
        btnDown = (FloatingActionButton) findViewById(R.id.FABDown);
        scrollview = (ScrollView) findViewById(R.id.scrollView);

        sessaoCapa = (LinearLayout) findViewById(R.id.sessao_capa);
        sessaoItens = (LinearLayout) findViewById(R.id.sessao_itens);
        sessaoObservacoes = (LinearLayout) findViewById(R.id.sessao_observacoes);
        sessaoPrazos = (LinearLayout) findViewById(R.id.sessao_prazos);
        sessaoHistorico = (LinearLayout) findViewById(R.id.sessao_historico);

        // The down button walks this list in order and stops at the first section below the
        // current scroll position, so the list must stay in layout order.
        scrollPoints =  new ArrayList<>();
        scrollPoints.add(sessaoItens);
        scrollPoints.add(sessaoPrazos);
        scrollPoints.add(sessaoObservacoes);
        scrollPoints.add(sessaoHistorico);

        rootLayout = (CoordinatorLayout) findViewById(R.id.rootLayout);

        badgeStatus = (TextView) findViewById(R.id.frm_badge_status);
        badgeEnviar = (TextView) findViewById(R.id.frm_badge_envio);

        /*
         * Sessao cliente
         */
        cardCliente = (LinearLayout) findViewById(R.id.card_cliente);
        tituloCardCliente = (TextView) findViewById(R.id.titulo_card_cliente);
        textCodigoCliente = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textCodigoCliente);
        textRazaoSocial = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textRazaoSocial);
        /*
         * Emails de copia do pedido
         */
        textEMail1 = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textEMail1);
        textEMail2 = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textEMail2);
        /*
         * Sessao pedido
         */
        cardPedido = (LinearLayout) findViewById(R.id.card_pedido);
        tituloCardPedido = (TextView) findViewById(R.id.titulo_card_pedido);
        textFilial = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textFilial);
        textNumeroPedido = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textNumeroPedido);
        textNumeroPedidoERP = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textNumeroPedidoERP);
        textPromotor = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textPromotor);
        textTabelaPreco = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textTabelaPreco);
        textNumeroOrdemCompra = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textNumeroOrdemCompra);
        textClassificacaoPedido = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textClassificacaoPedido);
        textPrazoPagamento = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textPrazoPagamento);
        textFormaPagamento = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textFormaPagamento);
        textPortador = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textPortador);
        textDataHoraDigitacao = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textDataHoraDigitacao);
        textDataFaturamento = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textDataFaturamento);
        textAbatimento = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textAbatimento);
        textAbatimentoDigitado = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textAbatimentoDigitado);
        switchSalvarOrcamento = (SwitchGroupView) findViewById(R.id.FrmVisualizarPedido_textSalvarOrcamento);
        /*
         * Despesas Acessorias
         */
        cardDespesasAcessorias = (LinearLayout) findViewById(R.id.card_despesas_acessorias);
        tituloCardDespesasAcessorias = (TextView) findViewById(R.id.titulo_despesas_acessorias);
        textValorAcrescimoPelaFormaDePagamentoPorParcela = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textValorAcrescimoPelaFormaDePagamentoPorParcela);
        ckSalvarPedidoOrcamento = (SwitchInlineGroupView) findViewById(R.id.FrmVisualizarPedido_ckOrcamento);

        /*
         * Sessao Frete
         */
        cardFrete = (LinearLayout) findViewById(R.id.card_envio);
        tituloCardFrete = (TextView) findViewById(R.id.titulo_card_envio);
        textResponsavel = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textResponsavel);
        textTransportadora = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textTransportadora);
        textVeiculo = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textVeiculo);
        textMotorista = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textMotorista);
        textDataVencimentoFrete = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textDataVencimentoFrete);
        ckEmitirRPA = (SwitchGroupView) findViewById(R.id.FrmVisualizarPedido_textEmitirRPA);
        textFrete = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textFrete);
        textValorFrete = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textValorFrete);
        textTipoFrete = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textTipoFrete);
        /*
         * Sessao de Observacoes de Envio
         */
        cardObseracoesEnvio = (LinearLayout) findViewById(R.id.card_observacoes_envio);
        tituloObseracoesCardEnvio = (TextView) findViewById(R.id.titulo_card_observacoes_envio);
        ckFreteInclusoPrecoProduto = (SwitchInlineGroupView) findViewById(R.id.FrmVisualizarPedido_ckFreteInclusoPrecoProduto);
        ckPrecoMaterialParaRetirarFabrica = (SwitchInlineGroupView) findViewById(R.id.FrmVisualizarPedido_ckPrecoMaterialParaRetirarFabrica);
        ckDescargaMecanizadaPorContaCliente = (SwitchInlineGroupView) findViewById(R.id.FrmVisualizarPedido_ckDescargaMecanizadaPorContaCliente);
        ckDescargaMecanizadaPorContaEmpresa = (SwitchInlineGroupView) findViewById(R.id.FrmVisualizarPedido_ckDescargaMecanizadaPorContaEmpresa);
        ckGuardaDosPaletesPorContaCliente = (SwitchInlineGroupView) findViewById(R.id.FrmVisualizarPedido_ckGuardaDosPaletesPorContaCliente);
        ckDevolucaoDosPaletesPorContaCliente = (SwitchInlineGroupView) findViewById(R.id.FrmVisualizarPedido_ckDevolucaoDosPaletesPorContaCliente);
        cardObservacoesObra = (LinearLayout) findViewById(R.id.card_observacoes_obra);

        tituloObservacoesObra = (TextView) findViewById(R.id.titulo_observacoes_obra);
        textDiasPrazoInicio = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textDiasPrazoInicio);
        textDiasPrazoExecucao = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textDiasPrazoExecucao);
        radioResponsavelTransporteFuncionarios = (RadioInlineGroup) findViewById(R.id.FrmVisualizarPedido_rbAlimentacaoHospedagemTransporteFuncionarioPorContaCliente);
        textMedicao = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textMedicao);
        textPagamento = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textPagamento);
        ckFornecimentoPoPedraPorContaCliente = (SwitchInlineGroupView) findViewById(R.id.FrmVisualizarPedido_ckFornecimentoPoPedraPorContaCliente);
        ckNivelamentoDoTerrenoPorContaCliente = (SwitchInlineGroupView) findViewById(R.id.textCheckBoxNivelamentoDoTerrenoPorContaClienteSubTitulo);
        ckVarricaoFinaldaObraInclusaNoPreco = (SwitchInlineGroupView) findViewById(R.id.FrmVisualizarPedido_ckVarricaoFinaldaObraInclusaNoPreco);
        ckOrcamentoPedenteAvalicacaoLocal = (SwitchInlineGroupView) findViewById(R.id.FrmVisualizarPedido_ckOrcamentoPedenteAvalicacaoLocal);
        ckTerraVegetalPlantioFornecimentoGramaNaoIncluso = (SwitchInlineGroupView) findViewById(R.id.FrmVisualizarPedido_ckTerraVegetalPlantioFornecimentoGramaNaoIncluso);
        ckEstamosConsiderandoasInstalacoes = (SwitchInlineGroupView) findViewById(R.id.FrmVisualizarPedido_ckEstamosConsiderandoasInstalacoes);
        textOutros1 = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textOutros1);
        textOutros2 = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textOutros2);
        textEmailParaOrcamento = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textEmailParaOrcamento);
        textFaxParaOrcamento = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textFaxParaOrcamento);

        /*
        * Informações Complementares
        */
        cardInformacoesComplementares = (LinearLayout) findViewById(R.id.card_informacoes_complementares);
        tituloCardInformacoesComplementares = (TextView) findViewById(R.id.titulo_card_informacoes_complementares);
        textLocalEntrega = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textLocalEntrega);
        textObra = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textObra);
        textDataValidade = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textDataValidade);
        textPrazoEntrega = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textPrazoEntrega);
        textObs = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textObs);

        /*
         * Politica de debito/credito
         */
        cardPoliticaDebitoCredito = (LinearLayout) findViewById(R.id.card_politica_debito_credito);
        tituloCardPoliticaDebitoCredito = (TextView) findViewById(R.id.titulo_card_politica_debito_credito);

        textSaldoDebitoCreditoPedido = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textSaldoDebitoCreditoPedido);
        politicaDebitoIcon = (ImageView) findViewById(R.id.FrmVisualizarPedido_llytPoliticaDebitoCredito_icon);

        /*
         * Markup
         */
        cardMarkup = (LinearLayout) findViewById(R.id.card_markup);
        tituloCardMarkup = (TextView) findViewById(R.id.titulo_card_markup);
        textMarkup = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textMarkupPedido);

        /*
         * Saldo Troca
         */
        cardSaldoTroca = (LinearLayout) findViewById(R.id.card_saldo_troca);
        tituloCardSaldoTroca = (TextView) findViewById(R.id.titulo_card_saldo_troca);
        texsSaldoTroca = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textSaldoTrocaPedido);
        texsSaldoTrocaIcon = (ImageView) findViewById(R.id.FrmVisualizarPedido_llytSaldoTrocaPedido_icon);

        /*
         * CMV
         */
        cardPoliticaCmv = (LinearLayout) findViewById(R.id.card_politica_cmv);
        tituloCardPoliticaCmv = (TextView) findViewById(R.id.titulo_card_cmv);
        textCmv = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textCMVPedido);

        /*
         * Totais
         */
        tituloCardItensTotais = (TextView) findViewById(R.id.titulo_itens_totais);
        textTotalProdutosPedido = (TextGroupInlineView) findViewById(R.id.FrmVisualizarPedido_textTotalProdutos);
        textTotalItensPedido = (TextGroupInlineView) findViewById(R.id.FrmVisualizarPedido_textTotalItens);
        textTotalPesoPedido = (TextGroupInlineView) findViewById(R.id.FrmVisualizarPedido_textTotalPeso);
        textTotalTotalPedido = (TextGroupInlineView) findViewById(R.id.FrmVisualizarPedido_textTotalPedido);
        /*
         * Lista os itens do pedido
         */
        listItensPedido = (LinearLayout) findViewById(R.id.lista_itens);

        /*
         * Card de observacoes
         */
        cardObservacoes = (LinearLayout) findViewById(R.id.card_observacoes);
        tituloCardObservacoes = (TextView) findViewById(R.id.titulo_card_observacoes);
        textObservacoes1 = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textObservacoes1);
        textObservacoes2 = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textObservacoes2);
        textObservacoes3 = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textObservacoes3);
        textObservacoesRetorno = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textObservacoesRetorno);
        textJustificativaCercaVirtual = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textJustificativaCercaVirtual);
        textEnderecoEntrega = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textEnderecoEntrega);
        textNumeroEntrega = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textNumeroEntrega);
        textComplementoEntrega = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textComplementoEntrega);
        textBairroEntrega = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textBairroEntrega);
        textCepEntrega = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textCepEntrega);
        textReferenciaEntrega = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textReferenciaEntrega);
        textCidadeEntrega = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textCidadeEntrega);
        textUfEntrega = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textUfEntrega);
        textObervacoesEntrega = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textObervacoesEntrega);

        /*
         * Card Prazos
         */
        cardPrazos = (LinearLayout) findViewById(R.id.card_prazos);
        tituloCardPrazos = (TextView) findViewById(R.id.titulo_card_prazos);
        textData1 = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textPrazoDigitado1);
        textData2 = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textPrazoDigitado2);
        textData3 = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textPrazoDigitado3);
        textData4 = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textPrazoDigitado4);
        textData5 = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textPrazoDigitado5);
        textData6 = (TextGroupView) findViewById(R.id.FrmVisualizarPedido_textPrazoDigitado6);

        // All six due-date rows start GONE so that only the parcels revealed by preencherPrazos
        // and its helpers appear.
        textData1.setVisibility(View.GONE);
        textData2.setVisibility(View.GONE);
        textData3.setVisibility(View.GONE);
        textData4.setVisibility(View.GONE);
        textData5.setVisibility(View.GONE);
        textData6.setVisibility(View.GONE);

        /*
         * Card de historico
         */
        cardHistorico = (LinearLayout) findViewById(R.id.card_historico);
        listItensHistorico = (LinearLayout) findViewById(R.id.lista_historico);
    }

    /**
     * Formats with the default locale's currency instance, which onCreate set to Brazilian
     * Portuguese before this runs.
     */
    private String formatDinheiro(Double valor) {
        NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.getDefault());
        return nf.format(valor);
    }

    /**
     * Plain number format under the default locale, used for quantities and for the weight before
     * " Kg" is appended.
     */
    private String formatNumber(Double valor) {
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
        return nf.format(valor);
    }

    /**
     * Totals come from three sources: the item access for the value total and the counts, and the
     * order itself for the weight read from the items table.
     */
    private void preencherTotalItensPedido() {
        double total = pItens.getTotalByPedido(pedido.getNumeroPedido());
        // retornarQuantidadeItensPedido is called twice, once per element: index 0 is the product
        // quantity and index 1 the item count.
        double qnt = pItens.retornarQuantidadeItensPedido(pedido.getNumeroPedido())[0];
        double itens = pItens.retornarQuantidadeItensPedido(pedido.getNumeroPedido())[1];
        double peso = pedido.getPesoPedido(nomeTabelaPedidosItens);

        textTotalProdutosPedido.setInfoText(formatNumber(qnt));
        textTotalItensPedido.setInfoText(formatNumber(itens));
        textTotalPesoPedido.setInfoText(formatNumber(peso) + " Kg");
        textTotalTotalPedido.setInfoText(formatDinheiro(total));
        textTotalTotalPedido.setInfoTextColor(getResources().getColor(R.color.colorAccent3));
        // Keeps the current typeface of the total and only adds bold, so a font set in the layout
        // is preserved.
        textTotalTotalPedido.getInfoTextView().setTypeface(textTotalTotalPedido.getInfoTextView().getTypeface(), Typeface.BOLD);
    }

    /**
     * Adds one cell per item row, passing the row index to a factory that shares the open item
     * cursor along with the order, its price table and status.
     */
    private void preencherItensPedido() {
        FabricaListCelulaVisualizacaoProduto fabrica = new FabricaListCelulaVisualizacaoProduto(cItens, this, pedido.getCodTabelaPreco(),banco, pedido.getStatus(),pedido.getTabelaPrecoCab(), pedido);
        for (int i = 0, size = cItens.getCount(); i < size; i++) {
            listItensPedido.addView(fabrica.getView(i));
        }
    }

    /**
     * Builds one row per history entry while the cursor is still open; onCreate closes it right
     * after the screen is built.
     */
    private void preencherHistoricoPedido() {
        FabricaListaCelulaHistoricoProduto fabrica = new FabricaListaCelulaHistoricoProduto(cHistorico, this);
        for (int i = 0, size = cHistorico.getCount(); i < size; i++) {
            listItensHistorico.addView(fabrica.getView(i));
        }
    }

    /**
     * Loads the drawable resource, tints it with the given color string using SRC_IN and returns
     * it; Color.parseColor throws for a string it cannot read.
     */
    private Drawable shapeFactory(int idDrawable, String cor) {
        Drawable d = getResources().getDrawable(idDrawable);
        d.getConstantState().newDrawable().mutate();
        d.setColorFilter(Color.parseColor(cor), PorterDuff.Mode.SRC_IN);

        return d;
    }

    /**
     * The send badge is shown only when the order is flagged to be sent; its text and fill color
     * are fixed.
     */
    private void addStatusEnvioPedido(){
        Drawable d = shapeFactory(R.drawable.shape_card_badge_v2, "#86d468");
        badgeEnviar.setText("ENVIAR");
        badgeEnviar.setBackgroundDrawable(d);
        badgeEnviar.setVisibility(pedido.isEnviar() ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps the order status to a configurable caption and color: statuses 0 to 9 each have their
     * own pair, and any other value, negative or above 9, uses the tenth pair. The caption is
     * shown upper-cased.
     */
    private void addStatusPedido() {
        String texto;
        String corTexto;

        // Luminance threshold comes from a string resource parsed as a double; a value that is not
        // a number throws here.
        double luminiciadeDarkText = Double.parseDouble(getResources().getString(R.string.luminosidadeTrocarCorStatusPedido));

        switch (pedido.getStatus()) {
            case 0:
                texto = Utilitarios.getParametros().getLegendaPedidoStatus0();
                corTexto = Utilitarios.getParametros().getCorLegendaPedidoStatus0();
                break;
            case 1:
                texto = Utilitarios.getParametros().getLegendaPedidoStatus1();
                corTexto = Utilitarios.getParametros().getCorLegendaPedidoStatus1();
                break;
            case 2:
                texto = Utilitarios.getParametros().getLegendaPedidoStatus2();
                corTexto = Utilitarios.getParametros().getCorLegendaPedidoStatus2();
                break;
            case 3:
                texto = Utilitarios.getParametros().getLegendaPedidoStatus3();
                corTexto = Utilitarios.getParametros().getCorLegendaPedidoStatus3();
                break;
            case 4:
                texto = Utilitarios.getParametros().getLegendaPedidoStatus4();
                corTexto = Utilitarios.getParametros().getCorLegendaPedidoStatus4();
                break;
            case 5:
                texto = Utilitarios.getParametros().getLegendaPedidoStatus5();
                corTexto = Utilitarios.getParametros().getCorLegendaPedidoStatus5();
                break;
            case 6:
                texto = Utilitarios.getParametros().getLegendaPedidoStatus6();
                corTexto = Utilitarios.getParametros().getCorLegendaPedidoStatus6();
                break;
            case 7:
                texto = Utilitarios.getParametros().getLegendaPedidoStatus7();
                corTexto = Utilitarios.getParametros().getCorLegendaPedidoStatus7();
                break;
            case 8:
                texto = Utilitarios.getParametros().getLegendaPedidoStatus8();
                corTexto = Utilitarios.getParametros().getCorLegendaPedidoStatus8();
                break;
            case 9:
                texto = Utilitarios.getParametros().getLegendaPedidoStatus9();
                corTexto = Utilitarios.getParametros().getCorLegendaPedidoStatus9();
                break;
            default:
                texto = Utilitarios.getParametros().getLegendaPedidoStatus10();
                corTexto = Utilitarios.getParametros().getCorLegendaPedidoStatus10();
                break;
        }
        badgeStatus.setText(texto.toUpperCase());

        Drawable d = shapeFactory(R.drawable.shape_card_badge_v2, corTexto);

        badgeStatus.setBackgroundDrawable(d);

        /* ColorUtils.calculateLuminance(int color)
         *
         * Returns the luminance of a color as a float between 0.0 and 1.0
         * Defined as the Y component in the XYZ representation of color.
         */
        double luminiciade = ColorUtils.calculateLuminance(Color.parseColor(corTexto));

        // A badge color brighter than the threshold gets the dark status text, otherwise white;
        // pure white has luminance 1.0 and so always gets dark text.
        if(luminiciade > luminiciadeDarkText)
            badgeStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
        else
            badgeStatus.setTextColor(getResources().getColor(R.color.branco));
    }

    /**
     * Wires the two floating buttons and the scroll view touch handler; scrollPoints must already
     * be filled by init.
     */
    private void addListeners() {

        btnUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollview.smoothScrollTo(0, 0);
            }
        });

        btnDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the scroll offset after computeScroll so the search starts from the
                // current position.
                scrollview.computeScroll();
                float y = scrollview.getScrollY();

                // Jumps to the first listed section whose top is below the current offset: at
                // offset 500 with section tops 300 and 900, it scrolls to 900. When no section
                // lies below, nothing happens.
                for(int i = 0, size = scrollPoints.size(); i < size; i++ ){
                    View current = scrollPoints.get(i);
                    if(current.getTop() > y) {
                        scrollview.smoothScrollTo(0, current.getTop());
                        break;
                    }
                }
            }
        });

        // Hides both buttons while the user touches, drags or scrolls, and shows them again on any
        // other action, such as lifting the finger.
        scrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                int action = event.getAction();

                // The non-short-circuit OR gives the same result here as ||, since each side is a
                // plain comparison.
                if (action == MotionEvent.ACTION_DOWN | action == MotionEvent.ACTION_MOVE | action == MotionEvent.ACTION_SCROLL) {
                    scrollview.performClick();
                    btnUp.hide();
                    btnDown.hide();
                } else {
                    btnUp.show();
                    btnDown.show();
                }
                // Returning false leaves the event unconsumed, so the scroll view still scrolls
                // normally.
                return false;
            }
        });

    }

    /**
     * Counts GONE children inside ConstraintLayout children only. contador starts at 1 and adds
     * one per GONE child, while size keeps the child count of the last ConstraintLayout seen. A
     * card whose ConstraintLayout has 4 children with 3 GONE gives 4 == 4, so it is hidden and
     * false returned.
     */
    private boolean setCardsVibilityBasedOnChildVisibility(LinearLayout card) {

        int contador = 1;
        int size = 0;
        for (int i = 0; i < card.getChildCount(); i++) {
            if (card.getChildAt(i) instanceof ConstraintLayout) {

                size = ((ConstraintLayout) card.getChildAt(i)).getChildCount();

                for (int j = 0; j < size; j++) {
                    if (((ConstraintLayout) card.getChildAt(i)).getChildAt(j).getVisibility() == View.GONE)
                        contador += 1;
                }
            }
        }

        // A card without any ConstraintLayout child keeps size 0 against contador 1, so it is left
        // untouched and counted as visible.
        if(size == contador){
            card.setVisibility(View.GONE);
            return false;
        }

        return true;
    }


    @Override
    public void onItemClick(WidgetQuickAction source, int pos, int actionId) {
        // All branches read columns from whatever row cItens is currently on; this method never
        // moves the cursor, so the row must be positioned before the action fires.
        if (source.getActionItem(pos).getTitle().equals("Alerta")) {
            double quantidadePedido = cItens.getDouble(cItens.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"));
            double quantidadeTroca = cItens.getDouble(cItens.getColumnIndexOrThrow("QUANTIDADE_TROCA"));
            double quantidadeAtendida = cItens.getDouble(cItens.getColumnIndexOrThrow("QUANTIDADE_ATENDIDA"));
            double quantidadeDisponivel = cItens.getDouble(cItens.getColumnIndexOrThrow("QUANTIDADE_DISPONIVEL"));
            String codigoProduto = cItens.getString(cItens.getColumnIndexOrThrow("CODPRODUTO"));
            String temDesenhoTecnico = cItens.getString(cItens.getColumnIndexOrThrow("TEM_DESENHO_TECNICO"));
            String statusDesenhoTecnico = cItens.getString(cItens.getColumnIndexOrThrow("STATUS_DESENHO_TECNICO"));
            // Sale and exchange quantities are added together and then compared with the available
            // and reserved quantities.
            double quantidade = quantidadePedido + quantidadeTroca;
            /*
             * Sem status do desenho, assume o status "3", que nao gera o aviso de desenho nao enviado
             */
            if (statusDesenhoTecnico == null) {
                statusDesenhoTecnico = "3";
            }
            String mensagem;
            /*
             * Verificar se disponivel eh diferente da quantidade do pedido.
             */
            if (quantidade != quantidadeDisponivel && pedido.getStatus() < 2) {
                String textoQuantidadePedido = "";
                if (quantidadePedido > 0) {
                    textoQuantidadePedido = "Qtd. Venda: " + Formatter.nfQuantidade.format(quantidadePedido) + "\n";
                }
                if (quantidadeTroca > 0) {
                    textoQuantidadePedido += "Qtd. " + Utilitarios.getParametros().getLegendaTroca() + ": " + Formatter.nfQuantidade.format(quantidadeTroca) + "\n";
                }
                textoQuantidadePedido += "Qtd. Disponível: " + Formatter.nfQuantidade.format(quantidadeDisponivel);
                mensagem = textoQuantidadePedido;
            } else if (quantidade != quantidadeAtendida) {
                String textoQuantidadePedido = "";
                if (quantidadePedido > 0) {
                    textoQuantidadePedido = "Qtd. Venda: " + Formatter.nfQuantidade.format(quantidadePedido) + "\n";
                }
                if (quantidadeTroca > 0) {
                    textoQuantidadePedido += "Qtd. " + Utilitarios.getParametros().getLegendaTroca() + ": " + Formatter.nfQuantidade.format(quantidadeTroca) + "\n";
                }
                textoQuantidadePedido += "Qtd. Reservada: " + Formatter.nfQuantidade.format(quantidadeAtendida);
                mensagem = textoQuantidadePedido;
            } else if (quantidade > quantidadeDisponivel) {
                /*
                 * Sobrescrever a mensagem para informar a data e hora que o item foi validado
                 */
                Produtos produtos = new Produtos(banco);
                String horaItemValidado;
                try {
                    // Uses the first product returned for this code, branch and client to date the
                    // validation; any failure, including an empty result, falls back to the
                    // current date and time.
                    ProdutoBase prod = produtos.getByCodigo(codigoProduto, false, false, pedido.getCodFilial(), pedido.getCodCliente())[0];
                    horaItemValidado = Formatter.sdfDateTimeBR.format(prod.getDataHoraAtualizacao());
                } catch (Exception e) {
                    horaItemValidado = Formatter.sdfDateTimeBR.format(new Date());
                }
                String textoQuantidadePedido = "";
                try {
                    // Splits the formatted timestamp at fixed positions, taking the first 10
                    // characters as the date and the rest after index 11 as the time; a shorter
                    // string throws and leaves the header empty.
                    textoQuantidadePedido = "Validação em " + horaItemValidado.substring(0, 10) + " as " + horaItemValidado.substring(11) + " retornou: \n";
                    textoQuantidadePedido = textoQuantidadePedido + " ";
                    textoQuantidadePedido += "\n";
                } catch (Exception e) {
                }
                /*
                 * Verificar se o item do pedido esta disponivel quando nao retorna -1
                 */
                if (quantidadeDisponivel != -1) {
                    /*
                     * Verificar se disponivel eh diferente da quantidade do pedido.
                     */
                    if (quantidade != quantidadeDisponivel) {
                        if (quantidadePedido > 0) {
                            textoQuantidadePedido += "Qtd. Venda: " + Formatter.nfQuantidade.format(quantidadePedido) + "\n";
                        }
                        if (quantidadeTroca > 0) {
                            textoQuantidadePedido += "Qtd. Troca: " + Formatter.nfQuantidade.format(quantidadeTroca) + "\n";
                        }
                        textoQuantidadePedido += "Qtd. Disponível: " + Formatter.nfQuantidade.format(quantidadeDisponivel);
                    }
                } else {
                    // An available quantity of -1 marks an item that could not be validated, so
                    // that sentence replaces the quantity lines.
                    textoQuantidadePedido += "Não foi possivel validar o item do pedido!\n";
                }
                mensagem = textoQuantidadePedido;
            } else {
                mensagem = "";
            }
            // The item's return note is appended after a blank line when a message already exists,
            // or becomes the message on its own.
            String observacaoRetorno = cItens.getString(cItens.getColumnIndexOrThrow("OBSERVACOES_RETORNO"));
            if (observacaoRetorno != null && !observacaoRetorno.equals("")) {
                if (mensagem != null && !mensagem.equals("")) {
                    mensagem += "\n \n" + observacaoRetorno;
                } else {
                    mensagem = observacaoRetorno;
                }
            }

            // The warning about a technical drawing not yet sent is added only when the item has a
            // drawing ("1") and its status is "0"; a null status was turned into "3" above, so it
            // never triggers this warning.
            if (temDesenhoTecnico.equals("1") && statusDesenhoTecnico.equals("0")) {
                if (mensagem != null && !mensagem.equals("")) {
                    mensagem += "\n \n";
                }
                mensagem += this.getResources().getString(R.string.mensagemAtencaoDesenhoTecnicoNaoEnviado);
            }
            // The dialog opens only when at least one part produced text, so an item without
            // differences, notes or drawing warning shows nothing.
            if (!mensagem.equals("")) {
                new android.app.AlertDialog.Builder(this)
                        .setTitle(R.string.tituloAlertAtencao)
                        .setMessage(mensagem)
                        .setPositiveButton("Ok", null)
                        .create()
                        .show();
            }

        } else if (source.getActionItem(pos).getTitle().equals("Desenho")) {
            String nomeDesenhoTecnico = cItens.getString(cItens.getColumnIndexOrThrow("NOME_DESENHO_TECNICO"));
            Intent intent = new Intent(FrmVisualizarPedidoV2.this, FrmVisualizarDesenhoTecnico.class);
            // The full file path is the drawings folder from PathUtils plus the file name stored
            // on the item row.
            intent.putExtra("NOME_DESENHO_TECNICO", PathUtils.getPastaArquivosDesenho() + nomeDesenhoTecnico);
            startActivity(intent);
        } else if (source.getActionItem(pos).getTitle().equals("Classificação")) {
            String descricao = cItens.getString(cItens.getColumnIndexOrThrow("DESCRICAO_CLASSIFICACAOPROD"));

            double largura = cItens.getDouble(cItens.getColumnIndexOrThrow("LARGURA_MM"));
            double comprimento = cItens.getDouble(cItens.getColumnIndexOrThrow("COMPRIMENTO_MM"));
            double altura = cItens.getDouble(cItens.getColumnIndexOrThrow("ALTURA_MM"));
            double espessura = cItens.getDouble(cItens.getColumnIndexOrThrow("ESPESSURA_MM"));
            double fundo = cItens.getDouble(cItens.getColumnIndexOrThrow("FUNDO_MM"));
            double peso = cItens.getDouble(cItens.getColumnIndexOrThrow("CALCULADO_PESO"));
            double unidade1 = cItens.getDouble(cItens.getColumnIndexOrThrow("CALCULADO_UNIDADE_1"));
            double unidade2 = cItens.getDouble(cItens.getColumnIndexOrThrow("CALCULADO_UNIDADE_2"));
            StringBuilder classificacao = new StringBuilder();
            // Description first, then a blank line, then one line for each measure, unit or weight
            // that is above zero; zero or negative values are left out.
            classificacao.append(descricao).append(System.getProperty("line.separator")).append(System.getProperty("line.separator"));
            if (largura > 0) {
                // Every "." is removed from the formatted number before it is appended; the same
                // is done for each measure below.
                classificacao.append("Largura: ").append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(largura).replace(".", ""))
                        .append(System.getProperty("line.separator"));
            }
            if (comprimento > 0) {
                classificacao.append("Comprimento: ").append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(comprimento).replace(".", ""))
                        .append(System.getProperty("line.separator"));
            }
            if (altura > 0) {
                classificacao.append("Altura: ").append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(altura).replace(".", ""))
                        .append(System.getProperty("line.separator"));
            }

            if (espessura > 0) {
                classificacao.append("Espessura: ").append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(espessura).replace(".", ""))
                        .append(System.getProperty("line.separator"));
            }
            if (fundo > 0) {
                classificacao.append("Fundo: ").append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(fundo).replace(".", ""))
                        .append(System.getProperty("line.separator"));
            }
            if (unidade1 > 0) {
                classificacao.append("Unidade 1: ").append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(unidade1).replace(".", ""))
                        .append(System.getProperty("line.separator"));
            }
            if (unidade2 > 0) {
                classificacao.append("Unidade 2: ").append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(unidade2).replace(".", ""))
                        .append(System.getProperty("line.separator"));
            }
            if (peso > 0) {
                classificacao.append("Peso: ").append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(peso).replace(".", ""))
                        .append(System.getProperty("line.separator"));
            }

            String classificacaoTexto = classificacao.toString();
            if (!classificacaoTexto.equals("")) {
                // The last character of the builder, the trailing line separator, is cut so the
                // message does not end with an empty line.
                new android.app.AlertDialog.Builder(this)
                        .setTitle("Classificação do Produto")
                        .setMessage(classificacao.substring(0, classificacao.length() - 1))
                        .setPositiveButton("Ok", null)
                        .create()
                        .show();
            }

        }else if(source.getActionItem(pos).getTitle().equals(Utilitarios.getParametros().getLegendaTroca())) {
            double qntTroca = cItens.getDouble(cItens.getColumnIndexOrThrow("QUANTIDADE_TROCA"));
            String motivoTroca = cItens.getString(cItens.getColumnIndexOrThrow("DESCRICAO_TROCA"));
            String dataTroca = cItens.getString(cItens.getColumnIndexOrThrow("DATA_TROCA"));
            // The text is empty when no quantity was exchanged, and the reason and date are only
            // added when the quantity is positive, so no dialog appears for items without
            // exchange.
            String info = qntTroca > 0 ?  "Qtd. da " + Utilitarios.getParametros().getLegendaTroca() +" : " + Formatter.nfQuantidade.format(qntTroca) : "";

            if(qntTroca > 0 && motivoTroca != null && motivoTroca.length() > 0 && Utilitarios.getParametros().isUsaMotivoTroca()) {
                info += System.getProperty("line.separator");
                info += System.getProperty("line.separator");
                info += "Motivo da " + Utilitarios.getParametros().getLegendaTroca() +" : " + motivoTroca;
            }

            if(qntTroca > 0 && dataTroca != null && dataTroca.length() > 0 && Utilitarios.getParametros().isHabilitarDataDeTroca()) {
                info += System.getProperty("line.separator");
                info += System.getProperty("line.separator");
                try {
                    // The date is stored in the database format and shown in the Brazilian format;
                    // a parse failure leaves only the two separators added above.
                    info += "Data da " + Utilitarios.getParametros().getLegendaTroca() + " : " + Formatter.sdfDateBR.format(Formatter.sdfDateBanco.parse(dataTroca));
                } catch (ParseException e) {
                }
            }

            if(!info.equals("")) {
                new android.app.AlertDialog.Builder(this)
                        .setTitle(Utilitarios.getParametros().getLegendaTroca() + " do Produto")
                        .setMessage(info)
                        .setPositiveButton("Ok", null)
                        .create()
                        .show();
            }
        }
    }

    /**
     * Required by AdapterView.OnItemClickListener; clicks reaching it do nothing, since item
     * actions go through the quick-action callback.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
