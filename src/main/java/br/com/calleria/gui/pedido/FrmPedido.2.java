package br.com.calleria.gui.pedido;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.ClassificacaoPed;
import br.com.calleria.bo.FormasPag;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Portador;
import br.com.calleria.bo.PrazosPag;
import br.com.calleria.bo.RcaComissionado;
import br.com.calleria.bo.TabelaPrecoCab;
import br.com.calleria.bo.Veiculo;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetQuickAction;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;

/**
 * Tela para cadastrar/gerenciar pedido.
 */
public class FrmPedido extends TabActivity implements View.OnClickListener, View.OnFocusChangeListener,
        AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener, TextWatcher,
        AdapterView.OnItemSelectedListener {

    private BancoDeDados banco = null;
    public Pedidos pedido;
    private PrazoPagBase prazoPagBase;
    private TabelaPrecoCabBase tabelaPrecoCab;

    private LinearLayout llytEnviarPedido;
    private boolean classPedControlaEstoque;
    private LinearLayout llySalvaPedidoOrcamento;
    private String pedidoPreCadastro;

    private String numeroPedido;
    private String nomeTabelaPedidosItens;
    private double saldoDebitoCreditoOriginalPedido;
    boolean enviarPedido;

    private Cursor cFilial;
    private Cursor cPromotor;
    private Cursor cResponsavel;
    private Cursor cTabelaPreco;
    private Cursor cClassificacaoPed;
    private Cursor cPrazosPag;
    private Cursor cPortador;
    private Cursor cFormasPag;
    private Cursor cRcaComissionado;
    private Cursor cVeiculo;
    private Cursor cTransportadora;
    private Cursor cMotorista;

    private TextView textFilial;
    private TextView textPromotor;
    private TextView textResponsavel;
    private TextView textTabelaPreco;
    private TextView textTabelaPrecoInfo;
    private TextView textClassificacaoPedido;
    private TextView textPrazoPagamento;
    private TextView textPrazoPagamentoInfo;
    private TextView textFormaPagamento;
    private TextView textFormaPagamentoInfo;
    private TextView textPortador;
    private TextView textRcaComissionado;
    private TextView textVeiculos;
    private TextView textTransportadora;
    private TextView textMotorista;

    private EditText editPercentualRetorno;
    private TextView textNumeroOrdemCompra;
    private EditText editEmail1;
    private EditText editEmail2;

    private CheckBox ckOrcamento;
    private CheckBox ckEnviarPedido;


    private LinearLayout llytRemoverRcaComissionado;
    private LinearLayout llytOrcamento;
    private LinearLayout llytCMV;

    private String codFormaPagSelecionado;
    private String codPrazoPagSelecionado;
    private String codClassificacaoPedSelecionado;
    private String codPortadorSelecionado;
    private String codTabelaPrecoSelecionada;
    private String codRcaComissionadoSelecionado;
    private String codVeiculoSelecionado;
    private String codPromotorSelecionado;
    private String nomePromotorSelecionado;

    private double valorMinimoFormaPag;
    private double valorAcrescimoPorParcelaFormaPag;
    private double valorMinimoTabelaPreco;

    private AlertDialog aClassificacaoPed;
    private AlertDialog aPrazoPag;
    private AlertDialog aFormaPag;
    private AlertDialog aPortador;
    private AlertDialog aVeiculo;

    private ClienteBase cliente;
    private boolean pedidoNovo;
    private boolean classPedOrcamento = false;
    private boolean classPedTroca = false;

    private boolean classPedBloqueiaAlterarPreco = false;
    private boolean moveScroll = true;
    private boolean recuperacaoPedidoOnStop = false;
    private boolean suspenderAtualizarPedido = false;

    private double opRetorno = 0;
    private double saldoTroca = 0;
    private double saldoTrocaOriginalPedido = 0;

    private int classPedPerminiteNaoEnviarPedido = 0;
    private int classPedSalvaPedidoOrcamento = 0;


    /**
     * Each index field holds the row of the current choice in its cursor and dialog list. -1 means
     * nothing is chosen, and the single-choice dialogs then show no item checked.
     */
    private int indexCidade = -1;
    private int indexClassPed = -1;
    private int indexEnderecoEntrega = -1;
    private int indexFilial = -1;
    private int indexForma = -1;
    private int indexMotorista = -1;
    private int indexPortador = -1;
    private int indexRcaComissionado = -1;
    private int indexPrazo = -1;
    private int indexPromotor = -1;
    private int indexReponsavel = -1;
    private int indexTabelaPreco = -1;
    private int indexTipoFrete = -1;
    private int indexTransportadora = -1;
    private int indexVeiculo = -1;


    private ListView listItensPedido;
    private ArrayList<Double> listaPRetorno;

    private Calendar dataAtual = Calendar.getInstance();
    private SimpleDateFormatThreadSafe brSdf = new SimpleDateFormatThreadSafe("dd/MM/yyyy");
    private String descricaoTabelaPrecoSelecionada = "";
    /**
     * Info lines wrapped in these tags render red through Html.fromHtml. They are used only when a
     * minimum, per-slip value or charge exists.
     */
    private final String inicioInvalido = "<font color='red'>";
    private final String fim = "</font>";
    private final int REQUEST_CODE_RETORNO = 8001;

    private Comparator<Double> reverserOrder = new Comparator<Double>() {
        @Override
        public int compare(Double lhs, Double rhs) {
            return Double.compare(lhs, rhs);
        }
    };

    /**
     * ClickListener genérico para setar campos com focus não editáveis true.
     */
    private View.OnClickListener clickText = new View.OnClickListener() {

        // The purchase-order and e-mail fields become focusable only on a tap, and then the tapped
        // view takes focus. All three are switched together, whichever one was tapped.
        @Override
        public void onClick(View v) {
            textNumeroOrdemCompra.setFocusableInTouchMode(true);
            editEmail1.setFocusableInTouchMode(true);
            editEmail2.setFocusableInTouchMode(true);

            textNumeroOrdemCompra.setFocusable(true);
            editEmail1.setFocusable(true);
            editEmail2.setFocusable(true);
            v.requestFocus();
        }
    };

    /**
     * Evento de troca de percentual retorno (%).
     */
    private DialogInterface.OnClickListener eventoRetorno = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int item) {
            // A negative item resets the percentage to zero. An item whose value equals the
            // current one changes nothing except closing the dialog.
            if (item >= 0) {
                if (opRetorno != listaPRetorno.get(item)) {
                    opRetorno = listaPRetorno.get(item);

                    editPercentualRetorno.setText(Formatter.nfPerc.format(opRetorno));
                    // Text color follows the sign; zero is shown in black.
                    if (opRetorno > 0) {
                        editPercentualRetorno.setTextColor(getResources().getColor(
                                R.color.monetario_positivo));
                    } else if (opRetorno < 0) {
                        editPercentualRetorno.setTextColor(getResources().getColor(
                                R.color.monetario_negativo));
                    } else {
                        editPercentualRetorno.setTextColor(getResources().getColor(R.color.preto));
                    }
                }
            } else {
                opRetorno = 0;
            }
            dialog.dismiss();
        }
    };
    /**
     * Evento de troca de Portador.
     */
    private DialogInterface.OnClickListener eventoPortador = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int item) {
            Log.i("eventoPortador", "eventoPortador");
            // Ignored when the portador parameter is off, so the index and code keep their old
            // values.
            if (Utilitarios.getParametros().isUsaPortador()) {
                indexPortador = item;
                cPortador.moveToPosition(item);
                codPortadorSelecionado = cPortador.getString(cPortador
                        .getColumnIndexOrThrow("CODPORTADOR"));
                textPortador.setText(cPortador.getString(cPortador.getColumnIndexOrThrow("DESCRICAO")));
                atualizarListaItens(dialog);
                atualizarPedido();
            }
        }
    };

    /**
     * Evento de troca de RcaComissionado.
     */
    private DialogInterface.OnClickListener eventoRcaComissionado = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int item) {
            Log.i("eventoRcaComissionado", "eventoRcaComissionado");
            // Applies only when the parameter is on and the client uses a commissioned RCA;
            // otherwise the pick is dropped.
            if (Utilitarios.getParametros().isUsaRcaComissionado() &&
                    RcaComissionado.usaRcaComissionadoCliente(banco, cliente.getCodCliente())) {
                indexRcaComissionado = item;
                cRcaComissionado.moveToPosition(item);
                codRcaComissionadoSelecionado = cRcaComissionado.getString(cRcaComissionado
                        .getColumnIndexOrThrow("CODRCA_COMISSIONADO"));
                textRcaComissionado.setText(cRcaComissionado.getString(cRcaComissionado
                        .getColumnIndexOrThrow("DESCRICAO")));
                // Once an RCA is set, the option to remove it is shown.
                llytRemoverRcaComissionado.setVisibility(View.VISIBLE);
                atualizarListaItens(dialog);
                atualizarPedido();
            }
        }
    };

    /**
     * Evento de troca de forma de pagamento.
     */
    private DialogInterface.OnClickListener eventoFormaPag = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int item) {
            Log.i("eventoFormaPag", "eventoFormaPag");
            // A new payment form invalidates the portador choice, since portadores are reloaded
            // per form below.
            indexPortador = -1;
            indexForma = item;
            cFormasPag.moveToPosition(item);
            codFormaPagSelecionado = cFormasPag.getString(cFormasPag
                    .getColumnIndexOrThrow("CODFORMAPAG"));
            valorMinimoFormaPag = cFormasPag.getDouble(cFormasPag
                    .getColumnIndexOrThrow("VALOR_MINIMO_PEDIDO"));
            valorAcrescimoPorParcelaFormaPag = cFormasPag.getDouble(cFormasPag
                    .getColumnIndexOrThrow("VALOR_BOLETO_POR_PARCELA"));
            textFormaPagamento.setText(cFormasPag.getString(cFormasPag
                    .getColumnIndexOrThrow("DESCRICAO")));
            String msgTemp = "";
            if (valorMinimoFormaPag > 0) {
                msgTemp = "Mínimo: " + Formatter.nfMonetario.format(valorMinimoFormaPag);
            }

            String msgTemp2 = "";
            if (valorAcrescimoPorParcelaFormaPag > 0) {
                msgTemp2 = "Valor por boleto: "
                        + Formatter.nfMonetario.format(valorAcrescimoPorParcelaFormaPag);
            }

            StringBuilder sb = new StringBuilder();
            sb.append(msgTemp);
            // The separator is added only when both parts exist. A minimum of 100 and a per-slip
            // value of 2.5 give "Mínimo: 100 | Valor por boleto: 2.5" in monetary format; with one
            // part there is no separator.
            sb.append(msgTemp.length() > 0 && msgTemp2.length() > 0 ? " | " : "");
            sb.append(msgTemp2);

            // With neither part the label stays plain; otherwise the text is shown in red.
            textFormaPagamentoInfo.setText(sb.length() == 0 ? "Forma de pagamento" : Html
                    .fromHtml(inicioInvalido + sb.toString() + fim));
            if (dialog != null) {
                dialog.dismiss();
            }
            // Runs after the new per-slip value has been stored above.
            atualizaValorDoAcrescimoPorParcela();
            if (Utilitarios.getParametros().isUsaPortador()) {
                Portador portador = new Portador(banco);
                // Portadores are filtered by the chosen form and the client's default portador.
                cPortador = portador.getPortadorByFormaPag(codFormaPagSelecionado,
                        cliente.getCodPortadorDefault());
                cPortador.moveToFirst();

                textPortador.setText(getResources().getString(R.string.textPadraoPortador));
                // Reselection rule shared by every cascade on this screen: scan for the previously
                // chosen code and, if found, fire the event with its row. If it is not found and
                // the list has exactly one row, the loop ends with the index at 0 and that sole
                // row is picked. Otherwise the choice is cleared. Example: with rows A, B, C, a
                // saved B gives index 1 and a saved X gives -1.
                if (codPortadorSelecionado != null && !codPortadorSelecionado.equals("")) {
                    indexPortador = -1;
                    boolean cursorRowPortador = cPortador.moveToFirst();
                    while (cursorRowPortador) {
                        indexPortador++;
                        if (cPortador.getString(
                                cPortador.getColumnIndexOrThrow("CODPORTADOR"))
                                .equals(codPortadorSelecionado)) {
                            break;
                        }
                        cursorRowPortador = cPortador.moveToNext();
                    }
                    if (!cursorRowPortador && cPortador.getCount() != 1) {
                        indexPortador = -1;
                    } else {
                        // Called directly with the previous dialog, or null, because no dialog is
                        // open here; this listener never dismisses it.
                        eventoPortador.onClick(aPortador, indexPortador);
                    }

                } else if (cPortador.getCount() == 1) {
                    eventoPortador.onClick(aPortador, 0);
                }

                // The dialog is rebuilt so its checked row matches indexPortador. With no rows the
                // old dialog is kept and the index is cleared.
                if (cPortador.getCount() > 0) {
                    ArrayList<Spanned> listaPortador = listaPortador();
                    aPortador = new AlertDialog.Builder(FrmPedido.this)
                            .setTitle(R.string.cabecalhoSpinnerPortador)
                            .setSingleChoiceItems(listaPortador.toArray(new Spanned[]{}),
                                    indexPortador, eventoPortador).create();
                } else {
                    indexPortador = -1;
                }
            }
            atualizarListaItens(dialog);
            atualizarPedido();

        }
    };

    /**
     * Evento de troca do prazo de pagamento.
     */
    private DialogInterface.OnClickListener eventoPrazoPag = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int item) {
            Log.i("eventoPrazoPag", "eventoPrazoPag");
            // Changing the term clears the form and portador, which both depend on it.
            indexForma = -1;
            indexPortador = -1;
            indexPrazo = item;
            // Relies on indexClassPed already holding the chosen classification;
            // eventoClassificacaoPed assigns it before firing this event.
            cClassificacaoPed.moveToPosition(indexClassPed);
            cPrazosPag.moveToPosition(indexPrazo);
            codPrazoPagSelecionado = cPrazosPag.getString(cPrazosPag
                    .getColumnIndexOrThrow("CODPRAZOPAG"));
            prazoPagBase = PrazosPag.getByCursor(cPrazosPag);

            FormasPag formasPag = new FormasPag(banco);
            // Forms are loaded by client, classification, term and order origin.
            cFormasPag = formasPag.getAllByClienteClassPedPrazoPag(cliente.getCodCliente(),
                    cClassificacaoPed.getString(cClassificacaoPed
                            .getColumnIndexOrThrow("CODCLASSIFICACAOPED")),
                    cPrazosPag.getString(cPrazosPag.getColumnIndexOrThrow("CODPRAZOPAG")),
                    cliente.getOrigemPedido());

            prazoPagBase = PrazosPag.getByCursor(cPrazosPag);

            textPrazoPagamento.setText(cPrazosPag.getString(cPrazosPag
                    .getColumnIndexOrThrow("DESCRICAO")));
            String msgTemp = "";
            boolean exibir = false;
            if (prazoPagBase.getValorMinimoPedido() > 0) {
                msgTemp = "Mínimo: " + Formatter.nfMonetario.format(prazoPagBase.getValorMinimoPedido());
                exibir = true;
            }

            // The minimum item count is shown only when it is above one.
            if (prazoPagBase.getQtdMinimaItens() > 1) {
                msgTemp += (exibir ? " | " : "") + "Itens: " + prazoPagBase.getQtdMinimaItens();
                exibir = true;
            }

            // Charges appear only when nonzero and the parameter allows it. Positive values get an
            // explicit "+", while negative ones get no added prefix.
            if (prazoPagBase.getEncargos() != 0 && Utilitarios.getParametros().isExibirNaCapaEncargosPrazoPag()) {
                msgTemp += (exibir ? " | " : "") +
                        (prazoPagBase.getEncargos() > 0 ? "Encargos: +" : "Encargos: ") + Formatter.nfPercDesconto.format(prazoPagBase.getEncargos()) +
                        "%";
            }

            textPrazoPagamentoInfo.setText(msgTemp.equals("") ? "Prazo de pagamento" : Html
                    .fromHtml(inicioInvalido + msgTemp + fim));
            // The form labels are reset before the cascade below may fill them again.
            textFormaPagamento.setText(getResources().getString(R.string.textPadraoFormaPagamento));
            textFormaPagamentoInfo.setText("Forma de pagamento");
            if (dialog != null) {
                dialog.dismiss();
            }
            VerificarLimiteCredito();
            // Same reselection rule as for portador, applied to forms.
            if (codFormaPagSelecionado != null && !codFormaPagSelecionado.equals("")) {
                indexForma = -1;
                boolean cursorRowFormas = cFormasPag.moveToFirst();
                while (cursorRowFormas) {
                    indexForma++;
                    if (cFormasPag.getString(cFormasPag.getColumnIndexOrThrow("CODFORMAPAG"))
                            .equals(codFormaPagSelecionado)) {
                        break;
                    }
                    cursorRowFormas = cFormasPag.moveToNext();
                }
                if (!cursorRowFormas && cFormasPag.getCount() != 1) {
                    indexForma = -1;
                } else {
                    eventoFormaPag.onClick(aFormaPag, indexForma);
                }
            } else if (cFormasPag.getCount() == 1) {
                eventoFormaPag.onClick(aFormaPag, 0);
            }
            // The dialog is rebuilt only when forms exist; otherwise the previous one is kept.
            if (cFormasPag.getCount() > 0) {
                ArrayList<Spanned> listaFormaPag = listaFormaPag();

                aFormaPag = new AlertDialog.Builder(FrmPedido.this)
                        .setTitle(R.string.cabecalhoSpinnerFormaPagamento)
                        .setSingleChoiceItems(listaFormaPag.toArray(new Spanned[]{}), indexForma,
                                eventoFormaPag).create();
            }
            // Nested events have already refreshed the items and order; these calls refresh them
            // again for the final state.
            atualizarListaItens(dialog);
            atualizarPedido();
        }
    };

    /**
     * Evento de troca da classificação
     */
    private DialogInterface.OnClickListener eventoClassificacaoPed = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int item) {
            Log.i("eventoClassificacaoPed", "eventoClassificacaoPed");
            // The cursor is moved first so the code can be read for validation; on rejection it is
            // moved back.
            cClassificacaoPed.moveToPosition(item);
            codClassificacaoPedSelecionado = cClassificacaoPed
                    .getString(cClassificacaoPed.getColumnIndexOrThrow("CODCLASSIFICACAOPED"));
            // Switching into a trade classification is refused while the order already has items
            // (dados[0] > 0); picking the same row again is allowed. The return leaves every index
            // and code unchanged and skips the dismiss at the end, so the dialog stays open.
            if (ClassificacaoPed.isTrocaClassPed(codClassificacaoPedSelecionado, banco)
                    && indexClassPed != item) {
                PedidosItens pedidosItens = new PedidosItens(banco, nomeTabelaPedidosItens);
                double[] dados = pedidosItens.retornarQuantidadeItensPedido(numeroPedido);

                if (dados[0] > 0) {
                    new AlertDialog.Builder(FrmPedido.this)
                            .setTitle(R.string.tituloAlertErro)
                            .setMessage(R.string.mensagemTrocarClassPedProdutosInseridos)
                            .setPositiveButton("Ok", null).create().show();
                    // On the first pick indexClassPed is -1, which leaves the cursor before the
                    // first row.
                    cClassificacaoPed.moveToPosition(indexClassPed);
                    return;
                }
            }

            // Products the classification does not allow only raise a warning; the change still
            // goes ahead.
            if (Utilitarios.getParametros().isProdutoClassificacaoPed()) {
                StringBuilder produtosNaoValidos = PedidosItens.getProdutosNaoValidosPelaClassificacaoPedido(
                        banco, nomeTabelaPedidosItens,
                        codClassificacaoPedSelecionado, pedido.getNumeroPedido());
                if (produtosNaoValidos.length() > 0) {
                    new AlertDialog.Builder(FrmPedido.this)
                            .setTitle(R.string.tituloAlertErro)
                            .setMessage(
                                    getString(R.string.mensagemErrorClassPedProduto,
                                            produtosNaoValidos.toString())).setPositiveButton("Ok", null)
                            .create().show();
                }
            }

            // Runs before the checks below that read the classPed flags.
            carregarClassificacaoPed();

            // Only new orders take the classification default: 1 sends, 2 does not, and any other
            // value keeps the order's setting.
            if (pedidoNovo) {
                if (classPedPerminiteNaoEnviarPedido == 1) {
                    pedido.setEnviar(true);
                } else if (classPedPerminiteNaoEnviarPedido == 2) {
                    pedido.setEnviar(false);
                }
            }

            // A pre-registration order with the parameter at 2 is never sent, whatever the default
            // above set.
            if (pedidoPreCadastro.equals("1") &&
                    Utilitarios.getParametros().getHabilitaPedidoPreCadastro() == 2
            ) {
                pedido.setEnviar(false);
            }

            // Set here, before the term cascade below, because eventoPrazoPag positions the
            // classification cursor by indexClassPed. The downstream indexes are cleared because
            // their lists are about to be reloaded.
            indexClassPed = item;
            indexPrazo = -1;
            indexForma = -1;
            indexPortador = -1;
            PrazosPag prazosPag = new PrazosPag(banco);
            // The term query includes the price table code, which is why a price table change
            // replays this event.
            cPrazosPag = prazosPag.getAllByClienteAndClassPed(cliente.getCodCliente(),
                    cClassificacaoPed.getString(cClassificacaoPed
                            .getColumnIndexOrThrow("CODCLASSIFICACAOPED")),
                    cliente.getOrigemPedido(),
                    cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true));
            textClassificacaoPedido.setText(cClassificacaoPed.getString(cClassificacaoPed
                    .getColumnIndexOrThrow("DESCRICAO")));
            // The send option is shown only when the flag is nonzero, the client is not
            // restricted, the order is pre-registration "1" and the parameter is not 2.
            llytEnviarPedido
                    .setVisibility(classPedPerminiteNaoEnviarPedido == 0 || cliente
                            .getRestricaoVendaBloqueiaEnvioPedidoClienteRestrito()
                            || !pedidoPreCadastro.equals("1") ||
                            Utilitarios.getParametros().getHabilitaPedidoPreCadastro() == 2
                            ? View.GONE
                            : View.VISIBLE
                    );

            // Besides hiding the option, the checkbox is cleared so a hidden option cannot stay
            // checked.
            if (pedidoPreCadastro.equals("1") &&
                    Utilitarios.getParametros().getHabilitaPedidoPreCadastro() == 2
            ) {
                llytEnviarPedido.setVisibility(View.GONE);
                ckEnviarPedido.setChecked(false);
            }

            llySalvaPedidoOrcamento
                    .setVisibility(classPedSalvaPedidoOrcamento > 0 ? View.VISIBLE : View.GONE);

            llytOrcamento.setVisibility(classPedOrcamento && ckOrcamento.isChecked() ? View.VISIBLE
                    : View.GONE);
            // The budget box starts checked only when the flag is 1.
            ckOrcamento.setChecked(classPedSalvaPedidoOrcamento == 1);
            preencherCkEnviarPedido();
            preencheLimiteCredito();

            textPrazoPagamento.setText(getResources().getString(R.string.textPadraoPrazoPagamento));
            textFormaPagamento
                    .setText(getResources().getString(R.string.textPadraoFormaPagamento));

            if (Utilitarios.getParametros().isUsaPortador()) {
                textPortador.setText(getResources().getString(R.string.textPadraoPortador));
            }

            textPrazoPagamentoInfo.setText("Prazo de pagamento");
            textFormaPagamentoInfo.setText("Forma de pagamento");
            // Same reselection rule, applied to payment terms.
            if (codPrazoPagSelecionado != null && !codPrazoPagSelecionado.equals("")) {
                indexPrazo = -1;
                boolean cursorRowPrazos = cPrazosPag.moveToFirst();
                while (cursorRowPrazos) {
                    indexPrazo++;
                    if (cPrazosPag.getString(cPrazosPag.getColumnIndexOrThrow("CODPRAZOPAG"))
                            .equals(codPrazoPagSelecionado)) {
                        break;
                    }
                    cursorRowPrazos = cPrazosPag.moveToNext();
                }
                if (!cursorRowPrazos && cPrazosPag.getCount() != 1) {
                    indexPrazo = -1;
                } else {
                    eventoPrazoPag.onClick(aPrazoPag, indexPrazo);
                }
            } else if (cPrazosPag.getCount() == 1) {
                eventoPrazoPag.onClick(aPrazoPag, 0);
            }
            Log.i("codPrazoPagSelecionado", String.valueOf(codPrazoPagSelecionado));
            Log.i("indexPrazo", String.valueOf(indexPrazo));
            if (cPrazosPag.getCount() > 0) {
                ArrayList<Spanned> listaPrazosPag = listaPrazosPag();

                aPrazoPag = new AlertDialog.Builder(FrmPedido.this)
                        .setTitle(R.string.cabecalhoSpinnerPrazoPagamento)
                        .setSingleChoiceItems(listaPrazosPag.toArray(new Spanned[]{}), indexPrazo,
                                eventoPrazoPag).create();
            }
            // The branch is loaded for the classification after the term cascade has finished.
            carregarFilialClasped();

            atualizarListaItens(dialog);
            atualizarPedido();
            atualizarEstoqueReservado();
            if (dialog != null) {
                dialog.dismiss();
            }

        }
    };

    /**
     * Evento de troca de filial
     */
    private DialogInterface.OnClickListener eventoFilial = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int item) {
            Log.i("eventoFilial", "eventoFilial");
            indexFilial = item;
            cFilial.moveToPosition(item);
            textFilial.setText(cFilial.getString(cFilial.getColumnIndexOrThrow("DESCRICAO")));
            pedido.setCodFilial(cFilial.getString(cFilial
                    .getColumnIndexOrThrow("CODFILIAL")));

            // Nothing is refreshed until the item list has an adapter.
            if (listItensPedido.getAdapter() != null) {
                // Atualiza a quantidade disponível quando a classificação não controla estoque
                if (!classPedControlaEstoque) {
                    PedidosItens.atualizarQtdDisponivel(banco, numeroPedido);
                }
                atualizarPedidoItens(false);
                atualizarPedido();

                listItensPedido.invalidateViews();
                listItensPedido.refreshDrawableState();
            }
            if (dialog != null) {
                dialog.dismiss();
            }

            // Reserved stock is updated only after a classification has been chosen.
            if (indexClassPed > -1) {
                atualizarEstoqueReservado();
            }
        }
    };

    /**
     * Evento de troca de promotor
     */
    private DialogInterface.OnClickListener eventoPromotor = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int item) {
            Log.i("eventoPromotor", "eventoPromotor");
            indexPromotor = item;
            cPromotor.moveToPosition(item);
            nomePromotorSelecionado = cPromotor.getString(cPromotor.getColumnIndexOrThrow("NOME"));
            codPromotorSelecionado = cPromotor.getString(cPromotor
                    .getColumnIndexOrThrow("CODPROMOTOR"));
            textPromotor.setText(nomePromotorSelecionado);
            if (dialog != null) {
                dialog.dismiss();
            }
            // A promoter change reprices the items before checking for items that diverge from the
            // price table.
            atualizarPedidoItens(false);
            verificarProdutoItemDivergenteTabelaPreco();
            atualizarPedido();
        }
    };

    private DialogInterface.OnClickListener eventoTipoFrete = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int item) {
            Log.i("eventoTipoFrete", "eventoTipoFrete");
            indexTipoFrete = item;
            atualizarTipoDeFrete(true);

            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

    /**
     * Evento de troca de responsável
     */
    private DialogInterface.OnClickListener eventoResponsavel = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int item) {
            Log.i("eventoResponsavel", "eventoResponsavel");
            indexReponsavel = item;
            cResponsavel.moveToPosition(item);
            String description = cResponsavel.getString(cResponsavel.getColumnIndexOrThrow("DESCRICAO"));
            textResponsavel.setText(description);
            if (dialog != null) {
                dialog.dismiss();
            }
            atualizarPedido();
        }
    };

    /**
     * Evento de troca de veículos
     */
    private DialogInterface.OnClickListener eventoVeiculo = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int item) {
            Log.i("eventoVeiculo", "eventoVeiculo");
            indexVeiculo = item;
            cVeiculo.moveToPosition(item);
            String description = cVeiculo.getString(cVeiculo.getColumnIndexOrThrow("DESCRICAO"));
            codVeiculoSelecionado = cVeiculo.getString(cVeiculo.getColumnIndexOrThrow("CODVEICULO"));
            textVeiculos.setText(description);
            if (dialog != null) {
                dialog.dismiss();
            }
            atualizarPedido();
        }
    };

    /**
     * Evento de troca de transportadoras
     */
    private DialogInterface.OnClickListener eventoTransportadora = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int item) {
            Log.i("eventoTransportadora", "eventoTransportadora");
            indexTransportadora = item;
            cTransportadora.moveToPosition(item);
            String description = cTransportadora.getString(cTransportadora
                    .getColumnIndexOrThrow("DESCRICAO"));
            String codTransportadora = cTransportadora.getString(cTransportadora
                    .getColumnIndexOrThrow("CODTRANSPORTADORA"));
            textTransportadora.setText(description);
            if (dialog != null) {
                dialog.dismiss();
            }
            // Vehicles are filtered by carrier, so a new carrier reloads them and reselects the
            // previous vehicle by the same rule as portador. With no vehicles the choice is
            // cleared.
            if (Utilitarios.getParametros().isUsaVeiculoNoPedido()) {
                cVeiculo = Veiculo.getAllByTransportador(banco, codTransportadora);
                cVeiculo.moveToFirst();

                textVeiculos.setText(getResources().getString(R.string.textPadraoVeiculo));
                if (codVeiculoSelecionado != null && !codVeiculoSelecionado.equals("")) {
                    indexVeiculo = -1;
                    boolean cursorRowPortador = cVeiculo.moveToFirst();
                    while (cursorRowPortador) {
                        indexVeiculo++;
                        if (cVeiculo.getString(
                                cVeiculo.getColumnIndexOrThrow("CODVEICULO"))
                                .equals(codVeiculoSelecionado)) {
                            break;
                        }
                        cursorRowPortador = cVeiculo.moveToNext();
                    }
                    if (!cursorRowPortador && cVeiculo.getCount() != 1) {
                        indexVeiculo = -1;
                    } else {
                        eventoVeiculo.onClick(aVeiculo, indexVeiculo);
                    }
                } else if (cVeiculo.getCount() == 1) {
                    eventoVeiculo.onClick(aVeiculo, 0);
                }

                if (cVeiculo.getCount() > 0) {
                    aVeiculo = new AlertDialog.Builder(FrmPedido.this)
                            .setTitle(R.string.cabecalhoSpinnerVeiculo)
                            .setSingleChoiceItems(listaVeiculo().toArray(new Spanned[]{}), indexVeiculo,
                                    eventoVeiculo).create();
                } else {
                    indexVeiculo = -1;
                }
            }
            atualizarPedido();
        }
    };

    /**
     * Evento de troca do motorista
     */
    private DialogInterface.OnClickListener eventoMotorista = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int item) {
            Log.i("eventoMotorista", "eventoMotorista");
            indexMotorista = item;
            cMotorista.moveToPosition(item);
            String description = cMotorista.getString(cMotorista.getColumnIndexOrThrow("DESCRICAO"));
            textMotorista.setText(description);
            if (dialog != null) {
                dialog.dismiss();
            }
            atualizarPedido();
        }
    };

    /**
     * Evento de troca da tabela de preço
     */
    private DialogInterface.OnClickListener eventoTabelaPreco = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int item) {
            Log.i("eventoTabelaPreco", "eventoTabelaPreco");
            indexTabelaPreco = item;
            // A new price table clears the portador choice.
            indexPortador = -1;
            cTabelaPreco.moveToPosition(item);

            codTabelaPrecoSelecionada = cTabelaPreco.getString(cTabelaPreco
                    .getColumnIndexOrThrow("CODTABELAPRECO"));
            descricaoTabelaPrecoSelecionada = cTabelaPreco.getString(cTabelaPreco
                    .getColumnIndexOrThrow("DESCRICAO"));

            valorMinimoTabelaPreco = cTabelaPreco.getDouble(cTabelaPreco
                    .getColumnIndexOrThrow("VALOR_MINIMO"));
            textTabelaPreco.setText(descricaoTabelaPrecoSelecionada);

            // The header is looked up with the table code resolved through
            // cliente.getCodTabelaPreco.
            tabelaPrecoCab = TabelaPrecoCab.getByTabelaPrecoCab(
                    cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true),
                    banco);

            // The CMV section is shown only when the table header enables it.
            llytCMV.setVisibility(tabelaPrecoCab.isHabilitaCmv() ? View.VISIBLE : View.GONE);

            if (dialog != null) {
                dialog.dismiss();
            }

            // When terms depend on the price table, replaying the current classification reloads
            // terms, forms and portadores for the new table. This is skipped until a
            // classification has been chosen.
            if (Utilitarios.getParametros().isUsaPrazosPagTabelaPreco() && indexClassPed > -1) {
                eventoClassificacaoPed.onClick(aClassificacaoPed, indexClassPed);
            }

            String msgTemp2 = "";
            if (valorMinimoTabelaPreco > 0) {
                msgTemp2 = "Mínimo: " + Formatter.nfMonetario.format(valorMinimoTabelaPreco);
            }

            textTabelaPrecoInfo.setText(msgTemp2.equals("") ?
                    "Tabela de Preço" :
                    Html.fromHtml(inicioInvalido + msgTemp2 + fim)
            );

            // The RCA and branch are refreshed before the items are repriced and checked, and the
            // order is refreshed last.
            atualizarRcaComissionado();
            atualizarFilialTabelapreco();
            atualizarPedidoItens(false);
            verificarProdutoItemDivergenteTabelaPreco();
            atualizarPedido();
        }
    };


}
