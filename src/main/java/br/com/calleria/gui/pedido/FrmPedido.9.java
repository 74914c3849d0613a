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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PrazosPag;
import br.com.calleria.bo.TabelaPrecoCab;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetQuickAction;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FrmPedido extends TabActivity implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener, TextWatcher, AdapterView.OnItemSelectedListener {

    private DialogInterface.OnClickListener eventoPrazoPag       = null;
    private DialogInterface.OnClickListener eventoVeiculo        = null;
    private DialogInterface.OnClickListener eventoTransportadora = null;
    private DialogInterface.OnClickListener eventoMotorista      = null;
    private DialogInterface.OnClickListener eventoTabelaPreco    = null;

    private AlertDialog aPrazoPag       = null;
    private AlertDialog aVeiculo        = null;
    private AlertDialog aTransportadora = null;
    private AlertDialog aMotorista      = null;
    private AlertDialog aTabelaPreco    = null;

    private String codClassificacaoPedSelecionado = null;
    private TextView textVeiculos;

    private CheckBox ckOrcamento;
    private Cursor cVeiculo;
    /**
     * Each index is the checked row in its dialog and the cursor position of the current
     * selection. -1 means none.
     */
    private int indexVeiculo;
    private int indexMotorista;
    private int indexTransportadora;
    private int indexTabelaPreco;
    private int indexClassPed;
    private int indexPrazo;
    private Cursor cPrazosPag;
    private Cursor cMotorista;
    private Cursor cTransportadora;
    private Cursor cTabelaPreco;
    private Cursor cClassificacaoPed;
    private TextView textMotorista, textTransportadora, textTabelaPreco, textClassificacaoPedido;
    private String codTabelaPrecoSelecionada, classPedDescricao;
    private double valorMinimoTabelaPreco;
    private LinearLayout llytCMV, llytClassificacaoPedido, llytEnviarPedido, llytOrcamento, llySalvaPedidoOrcamento;

    private void preencherDadosVeiculo() {
        // A new order with exactly one vehicle gets it filled in. Index 0 makes the dialog open
        // with that row checked. Otherwise indexVeiculo keeps its previous value.
        if (cVeiculo != null && cVeiculo.getCount() == 1 && pedidoNovo) {
            cVeiculo.moveToFirst();
            pedido.setCodVeiculo(cVeiculo.getString(cVeiculo.getColumnIndexOrThrow("CODVEICULO")));
            textVeiculos.setText(cVeiculo.getString(cVeiculo.getColumnIndexOrThrow("DESCRICAO")));
            indexVeiculo = 0;
        }
        // The picker exists only for new orders when the parameter enables vehicles. Existing
        // orders keep their stored vehicle.
        if (pedidoNovo && Utilitarios.getParametros().isUsaVeiculoNoPedido()) {
            aVeiculo = new AlertDialog.Builder(this)
                    .setTitle(R.string.cabecalhoSpinnerVeiculo)
                    .setSingleChoiceItems(listaVeiculo().toArray(new Spanned[0]), indexVeiculo, eventoVeiculo)
                    .create();
        }
    }

    private void preencherDadosMotorista() {
        // A new order with exactly one driver gets it filled in, with index 0 checked in the
        // dialog.
        if (cMotorista != null && cMotorista.getCount() == 1 && pedidoNovo) {
            cMotorista.moveToFirst();
            pedido.setCodMotorista(cMotorista.getString(cMotorista.getColumnIndexOrThrow("CODMOTORISTA")));
            textMotorista.setText(cMotorista.getString(cMotorista.getColumnIndexOrThrow("DESCRICAO")));
            indexMotorista = 0;
        }
        if (pedidoNovo && Utilitarios.getParametros().isUsaMotoristaNoPedido()) {
            aMotorista = new AlertDialog.Builder(this)
                    .setTitle(R.string.cabecalhoSpinnerMotorista)
                    .setSingleChoiceItems(listaMotorista().toArray(new Spanned[0]), indexMotorista, eventoMotorista)
                    .create();
        }
    }

    private void preencherDadosTransportadora() {
        // A new order with exactly one carrier gets it filled in, with index 0 checked in the
        // dialog.
        if (cTransportadora != null && cTransportadora.getCount() == 1 && pedidoNovo) {
            cTransportadora.moveToFirst();
            pedido.setCodTransportadora(cTransportadora.getString(cTransportadora.getColumnIndexOrThrow("CODTRANSPORTADORA")));
            textTransportadora.setText(cTransportadora.getString(cTransportadora.getColumnIndexOrThrow("DESCRICAO")));
            indexTransportadora = 0;
        }
        if (pedidoNovo && Utilitarios.getParametros().isUsaTransporadoraNoPedido()) {
            aTransportadora = new AlertDialog.Builder(this)
                    .setTitle(R.string.cabecalhoSpinnerTransportadora)
                    .setSingleChoiceItems(listaTransportadora().toArray(new Spanned[0]), indexTransportadora, eventoTransportadora)
                    .create();
        }
    }

    private void preencherDadosTabelaPreco() {
        // A sole price table is applied in full: code, minimum value, header and CMV visibility.
        // The header comes from the client's resolution of the chosen code.
        if (cTabelaPreco != null && cTabelaPreco.getCount() == 1 && pedidoNovo) {
            cTabelaPreco.moveToFirst();
            pedido.setCodTabelaPreco(cTabelaPreco.getString(cTabelaPreco.getColumnIndexOrThrow("CODTABELAPRECO")));
            codTabelaPrecoSelecionada = cTabelaPreco.getString(cTabelaPreco.getColumnIndexOrThrow("CODTABELAPRECO"));
            textTabelaPreco.setText(cTabelaPreco.getString(cTabelaPreco.getColumnIndexOrThrow("DESCRICAO")));
            valorMinimoTabelaPreco = cTabelaPreco.getDouble(cTabelaPreco.getColumnIndexOrThrow("VALOR_MINIMO"));
            indexTabelaPreco = 0;
            tabelaPrecoCab = TabelaPrecoCab.getByTabelaPrecoCab(cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true), banco);
            llytCMV.setVisibility(tabelaPrecoCab.isHabilitaCmv() ? View.VISIBLE : View.GONE);
        } else {
            // In these branches tabelaPrecoCab must already be loaded, because only its minimum
            // value is read here. The code comes from the client when new orders cannot change
            // tables, otherwise from the stored order.
            if (pedidoNovo && !Utilitarios.getParametros().isPermiteAlterarTabelaPreco()) {
                codTabelaPrecoSelecionada = cliente.getCodTabelaPreco();
                valorMinimoTabelaPreco = tabelaPrecoCab.getValorMinimo();
            } else {
                codTabelaPrecoSelecionada = pedido.getCodTabelaPreco();
                valorMinimoTabelaPreco = tabelaPrecoCab.getValorMinimo();
            }
        }
        if (pedidoNovo && Utilitarios.getParametros().isPermiteAlterarTabelaPreco(cliente.getOrigemPedido())) {
            aTabelaPreco = new AlertDialog.Builder(this)
                    .setTitle(R.string.cabecalhoSpinnerTabelaPrecos)
                    .setSingleChoiceItems(listaTabelaPreco().toArray(new Spanned[0]), indexTabelaPreco, eventoTabelaPreco)
                    .create();
        }
        // These run after codTabelaPrecoSelecionada is settled, so they see the final table on
        // every path.
        atualizarRcaComissionado();
        atualizarFilialTabelapreco();
    }

    private void preencherDadosClassificacaoPed() {
        int i = -1;

        indexClassPed = -1;
        // Leaves the cursor on the matching row. The break matters because
        // carregarClassificacaoPed and the CODCLASSIFICACAOPED read below use that current row.
        // indexClassPed stays -1 when nothing matches or the cursor is empty.
        for (boolean valido = cClassificacaoPed.moveToFirst(); valido; valido = cClassificacaoPed.moveToNext()) {
            i++;
            if (cClassificacaoPed.getString(cClassificacaoPed.getColumnIndexOrThrow("CODCLASSIFICACAOPED")).equals(codClassificacaoPedSelecionado)) {
                indexClassPed = i;
                break;
            }
        }

        // Only a new order with a matching or single classification fills the header; otherwise the user picks one
        if ((indexClassPed >= 0 || cClassificacaoPed.getCount() == 1) && pedidoNovo) {
            // A single classification is always used, even when its code differs from
            // codClassificacaoPedSelecionado. The cursor is rewound because the search loop may
            // have run past it.
            if (cClassificacaoPed.getCount() == 1) {
                cClassificacaoPed.moveToFirst();
                indexClassPed = 0;
            } else {
                // With several classifications the user can still open the picker to change the
                // preselected one.
                llytClassificacaoPedido.setOnClickListener(this);
            }

            carregarClassificacaoPed();

            // 1 forces the order to be sent and 2 forces it not to be. Any other value keeps the
            // order's current flag.
            if (pedidoNovo) {
                if (classPedPerminiteNaoEnviarPedido == 1) {
                    pedido.setEnviar(true);
                } else if (classPedPerminiteNaoEnviarPedido == 2) {
                    pedido.setEnviar(false);
                }
            }

            // This runs after the classification rule, so a pre-registration order under parameter
            // 2 is never sent, whatever the classification says.
            if (pedidoPreCadastro.equals("1")) {
                if (Utilitarios.getParametros().getHabilitaPedidoPreCadastro() == 2) {
                    pedido.setEnviar(false);
                }
            }
            textClassificacaoPedido.setText(classPedDescricao);
            preencherCkEnviarPedido();

            // Value 0 hides the send option entirely. A client whose restriction blocks sending
            // also hides it.
            llytEnviarPedido.setVisibility(classPedPerminiteNaoEnviarPedido == 0 || cliente.getRestricaoVendaBloqueiaEnvioPedidoClienteRestrito() ? View.GONE : View.VISIBLE);
            llySalvaPedidoOrcamento.setVisibility(classPedSalvaPedidoOrcamento > 0 ? View.VISIBLE : View.GONE);
            llytOrcamento.setVisibility(classPedOrcamento && ckOrcamento.isChecked() ? View.VISIBLE : View.GONE);
            // The payment terms depend on the chosen classification, the order origin and the
            // price table resolved in preencherDadosTabelaPreco. That method must therefore run
            // first.
            cPrazosPag = new PrazosPag(banco).getAllByClienteAndClassPed(cliente.getCodCliente(), cClassificacaoPed.getString(cClassificacaoPed.getColumnIndexOrThrow("CODCLASSIFICACAOPED")), cliente.getOrigemPedido(), cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true));
            // With no payment terms no dialog is built and aPrazoPag keeps its previous value.
            if (cPrazosPag.getCount() > 0) {
                ArrayList<Spanned> prazosPag = listaPrazosPag();
                aPrazoPag = new AlertDialog.Builder(this)
                        .setTitle(R.string.cabecalhoSpinnerPrazoPagamento)
                        .setSingleChoiceItems(prazosPag.toArray(new Spanned[0]), indexPrazo, eventoPrazoPag)
                        .create();
            }
            Log.i("codPrazoPagSelecionado", "codPrazoPagSelecionado");
            // Terms are picked automatically only when a classification row is positioned. An
            // exact code match wins, and a single available term is the fallback.
            if (indexClassPed >= 0) {
                indexPrazo = -1;
                i = -1;
                for (boolean valido = cPrazosPag.moveToFirst(); valido; valido = cPrazosPag.moveToNext()) {
                    i++;
                    if (cPrazosPag.getString(cPrazosPag.getColumnIndexOrThrow("CODPRAZOPAG")).equals(codPrazoPagSelecionado)) {
                        indexPrazo = i;
                        // The dialog listener is called directly so the selection goes through the
                        // same path as a user tap. It is reached only when cPrazosPag has rows, so
                        // aPrazoPag was just built.
                        eventoPrazoPag.onClick(aPrazoPag, i);
                        break;
                    }
                }
                if (indexPrazo < 0 && cPrazosPag.getCount() == 1) {
                    indexPrazo = 0;
                    eventoPrazoPag.onClick(aPrazoPag, 0);
                }
            }

            atualizarEstoqueReservado();
            return;
        }
        // No classification could be chosen automatically, or the order is not new. The header is
        // left empty and the user must pick one.
        llytClassificacaoPedido.setOnClickListener(this);
    }

    private void preencherPrazosDigitaveis() {
        // Zero disables typed due dates. Each installment is shown only if the previous one has
        // days, so a 0 in installment 2 hides installments 3 to 6.
        if (Utilitarios.getParametros().getAceitaPrazoDigitado() > 0) {
            Calendar d = Calendar.getInstance();
            if (pedido.getDiasParcela1() > 0) {
                // The calendar is reset to the order date before each add, so offsets do not pile
                // up. With 30 and 60 days, the fields show order date + 30 and order date + 60,
                // not + 90.
                d.setTime(pedido.getDataHora());
                d.add(Calendar.DAY_OF_YEAR, pedido.getDiasParcela1());
                textPrazoDigitado1.setText(brSdf.format(d.getTime()));
                diasTotal1 = pedido.getDiasParcela1();
                llyPrazoDigitado2Master.setVisibility(View.VISIBLE);
                preecherValoresPrazo1();
                bLimparPrazosDigitaveis.setVisibility(View.VISIBLE);
                if (pedido.getDiasParcela2() > 0) {
                    d.setTime(pedido.getDataHora());
                    d.add(Calendar.DAY_OF_YEAR, pedido.getDiasParcela2());
                    textPrazoDigitado2.setText(brSdf.format(d.getTime()));
                    diasTotal2 = pedido.getDiasParcela2();
                    llyPrazoDigitado3Master.setVisibility(View.VISIBLE);
                    preecherValoresPrazo2();
                    if (pedido.getDiasParcela3() > 0) {
                        d.setTime(pedido.getDataHora());
                        d.add(Calendar.DAY_OF_YEAR, pedido.getDiasParcela3());
                        textPrazoDigitado3.setText(brSdf.format(d.getTime()));
                        diasTotal3 = pedido.getDiasParcela3();
                        llyPrazoDigitado4Master.setVisibility(View.VISIBLE);
                        preecherValoresPrazo3();
                        if (pedido.getDiasParcela4() > 0) {
                            d.setTime(pedido.getDataHora());
                            d.add(Calendar.DAY_OF_YEAR, pedido.getDiasParcela4());
                            textPrazoDigitado4.setText(brSdf.format(d.getTime()));
                            diasTotal4 = pedido.getDiasParcela4();
                            llyPrazoDigitado5Master.setVisibility(View.VISIBLE);
                            preecherValoresPrazo4();
                            if (pedido.getDiasParcela5() > 0) {
                                d.setTime(pedido.getDataHora());
                                d.add(Calendar.DAY_OF_YEAR, pedido.getDiasParcela5());
                                textPrazoDigitado5.setText(brSdf.format(d.getTime()));
                                diasTotal5 = pedido.getDiasParcela5();
                                llyPrazoDigitado6Master.setVisibility(View.VISIBLE);
                                preecherValoresPrazo5();
                                if (pedido.getDiasParcela6() > 0) {
                                    d.setTime(pedido.getDataHora());
                                    d.add(Calendar.DAY_OF_YEAR, pedido.getDiasParcela6());
                                    textPrazoDigitado6.setText(brSdf.format(d.getTime()));
                                    diasTotal6 = pedido.getDiasParcela6();
                                    preecherValoresPrazo6();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Invalid due dates reset diasTotal1 to 0 and show a red message. data1 keeps whatever it held
     * before.
     */
    private void preecherValoresPrazo1() {
        if (validarVencimentosOrdem(1)) {
            // Only values above 1 take the plural, so 0 and 1 both read "dia".
            String dia = diasTotal1 > 1 ? diasTotal1 + " dias" : diasTotal1 + " dia";
            textPrazoDigitadoDias1.setText(String.format("1º Vencimento, %s", dia));
            textPrazoDigitadoDias1.setVisibility(View.VISIBLE);

            // data1 counts the days from the current date, unlike the displayed field, which
            // counts from the order date.
            Calendar data = Calendar.getInstance();
            data.add(Calendar.DAY_OF_YEAR, diasTotal1);
            data1 = data.getTime();
            // The next row opens only if the parameter allows at least two due dates. With a value
            // of 3, rows 2 and 3 can appear but never row 4.
            if (Utilitarios.getParametros().getAceitaPrazoDigitado() >= 2) {
                llyPrazoDigitado2Master.setVisibility(View.VISIBLE);
            }
        } else {
            diasTotal1 = 0;
            textPrazoDigitadoDias1.setText(Html.fromHtml("<font color='red'>" + "Data inválida!" + "</font>"));
            textPrazoDigitadoDias1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rules as installment 1. Failure resets diasTotal2 and keeps data2, and success reveals
     * row 3 when the parameter is at least 3.
     */
    private void preecherValoresPrazo2() {
        if (validarVencimentosOrdem(2)) {
            String dia = diasTotal2 > 1 ? diasTotal2 + " dias" : diasTotal2 + " dia";
            textPrazoDigitadoDias2.setVisibility(View.VISIBLE);
            textPrazoDigitadoDias2.setText(String.format("2º Vencimento, %s", dia));
            Calendar data = Calendar.getInstance();
            data.add(Calendar.DAY_OF_YEAR, diasTotal2);
            data2 = data.getTime();
            if (Utilitarios.getParametros().getAceitaPrazoDigitado() >= 3) {
                llyPrazoDigitado3Master.setVisibility(View.VISIBLE);
            }
        } else {
            diasTotal2 = 0;
            textPrazoDigitadoDias2.setText(Html.fromHtml("<font color='red'>" + "Data inválida!" + "</font>"));
            textPrazoDigitadoDias2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rules as installment 1. Success reveals row 4 when the parameter is at least 4.
     */
    private void preecherValoresPrazo3() {
        if (validarVencimentosOrdem(3)) {
            String dia = diasTotal3 > 1 ? diasTotal3 + " dias" : diasTotal3 + " dia";
            textPrazoDigitadoDias3.setText(String.format("3º Vencimento, %s", dia));
            textPrazoDigitadoDias3.setVisibility(View.VISIBLE);
            Calendar data = Calendar.getInstance();
            data.add(Calendar.DAY_OF_YEAR, diasTotal3);
            data3 = data.getTime();
            if (Utilitarios.getParametros().getAceitaPrazoDigitado() >= 4) {
                llyPrazoDigitado4Master.setVisibility(View.VISIBLE);
            }
        } else {
            diasTotal3 = 0;
            textPrazoDigitadoDias3.setText(Html.fromHtml("<font color='red'>" + "Data inválida!" + "</font>"));
            textPrazoDigitadoDias3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rules as installment 1. Success reveals row 5 when the parameter is at least 5.
     */
    private void preecherValoresPrazo4() {
        if (validarVencimentosOrdem(4)) {
            String dia = diasTotal4 > 1 ? diasTotal4 + " dias" : diasTotal4 + " dia";
            textPrazoDigitadoDias4.setText(String.format("4º Vencimento, %s", dia));
            textPrazoDigitadoDias4.setVisibility(View.VISIBLE);
            Calendar data = Calendar.getInstance();
            data.add(Calendar.DAY_OF_YEAR, diasTotal4);
            data4 = data.getTime();
            if (Utilitarios.getParametros().getAceitaPrazoDigitado() >= 5) {
                llyPrazoDigitado5Master.setVisibility(View.VISIBLE);
            }
        } else {
            diasTotal4 = 0;
            textPrazoDigitadoDias4.setText(Html.fromHtml("<font color='red'>" + "Data inválida!" + "</font>"));
            textPrazoDigitadoDias4.setVisibility(View.VISIBLE);
        }
    }

    private Date data1;
    private Date data2;
    private Date data3;
    private Date data4;
    private TextView textPrazoDigitado1;
    private TextView textPrazoDigitado2;
    private TextView textPrazoDigitado3;
    private TextView textPrazoDigitado4;
    private TextView textPrazoDigitado5;
    private TextView textPrazoDigitado6;
    private TextView textPrazoDigitadoDias1;
    private TextView textPrazoDigitadoDias2;
    private TextView textPrazoDigitadoDias3;
    private TextView textPrazoDigitadoDias4;

    private SimpleDateFormatThreadSafe brSdf;
    private int diasTotal1;
    private int diasTotal2;
    private int diasTotal3;
    private int diasTotal4;
    private int diasTotal5;
    private int diasTotal6;
    private LinearLayout llyPrazoDigitado2Master;
    private LinearLayout llyPrazoDigitado3Master;
    private LinearLayout llyPrazoDigitado4Master;
    private LinearLayout llyPrazoDigitado5Master;
    private LinearLayout llyPrazoDigitado6Master;
    private ImageButton bLimparPrazosDigitaveis;
    /**
     * 0 hides the send option, 1 forces sending and 2 prevents it.
     */
    private int classPedPerminiteNaoEnviarPedido;
    private int classPedSalvaPedidoOrcamento;
    private boolean classPedOrcamento;
    public Pedidos pedido;
    private TabelaPrecoCabBase tabelaPrecoCab;
    private ClienteBase cliente;
    private boolean pedidoNovo;
    private BancoDeDados banco;
    private String codPrazoPagSelecionado;
    private String pedidoPreCadastro;
}
