package br.com.calleria.gui;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PrazosPag;
import br.com.calleria.bo.Rca;
import br.com.calleria.bo.TabelaPrecoCab;
import br.com.calleria.bo.Titulos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import java.util.ArrayList;

/**
 * Order header screen. Each header choice has a cursor, a selected index, a dialog and a click
 * listener.
 */
public class FrmPedido extends TabActivity implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener, TextWatcher {

    private TextView textClassificacaoPedido;
    private TextView textFilial;
    private TextView textTabelaPreco;
    private TextView textPromotor;
    private TextView textTipoFrete;
    private TextView textResponsavel;
    private TextView textVeiculos;
    private TextView textMotorista;
    private TextView textTransportadora;
    private CheckBox ckEnviarPedido;
    private CheckBox ckOrcamento;
    private LinearLayout llytClassificacaoPedido;
    private LinearLayout llytEnviarPedido;
    private LinearLayout llySalvaPedidoOrcamento;
    private LinearLayout llytOrcamento;
    private LinearLayout llytPedidoOrcamento;
    private LinearLayout llytPedidoPedido;
    private LinearLayout llytCMV;

    private boolean pedidoNovo;

    private BancoDeDados banco;

    private ClienteBase cliente;
    private TabelaPrecoCabBase tabelaPrecoCab;
    private Rca rca;
    private Pedidos pedido;


    private Cursor cClassificacaoPed;
    private Cursor cPrazosPag;
    private Cursor cFilial;
    private Cursor cTabelaPreco;
    private Cursor cPromotor;
    private Cursor cTipoFrete;
    private Cursor cTransportadora;
    private Cursor cResponsavel;
    private Cursor cVeiculo;
    private Cursor cMotorista;


    /**
     * Each index is the checked position passed to its dialog, and -1 means none is checked.
     */
    private int indexClassPed = -1;
    private int indexPrazo = -1;
    private int indexFilial = -1;
    private int indexTabelaPreco = -1;
    private int indexPromotor = -1;
    private int indexTipoFrete = -1;
    private int indexTransportadora = -1;
    private int indexReponsavel = -1;
    private int indexVeiculo = -1;
    private int indexMotorista = -1;

    private String codPromotorSelecionado;
    private String nomePromotorSelecionado;

    private TextView textLiberadoParaNovosPedidos;
    private TextView textTitulosPendentes;
    private TextView textPedidosPendentes;
    private TextView textLimiteCredito;

    private double saldoLiberadoCliente;

    private AlertDialog aPrazoPag;
    private AlertDialog aFilial;
    private AlertDialog aTabelaPreco;
    private AlertDialog aPromotor;
    private AlertDialog aTipoFrete;
    private AlertDialog aResponsavel;
    private AlertDialog aVeiculo;
    private AlertDialog aMotorista;
    private AlertDialog aTransportadora;

    private String classPedDescricao;
    private String codPrazoPagSelecionado;
    private String codTabelaPrecoSelecionada;

    /**
     * Mode from the classification. 0 keeps the send box checked with its row hidden, 1 shows the
     * row checked, 2 shows it unchecked.
     */
    private int classPedPerminiteNaoEnviarPedido = 0;
    private boolean classPedSalvaPedidoOrcamento = false;
    private boolean classPedOrcamento = false;

    private DialogInterface.OnClickListener eventoPrazoPag;
    private DialogInterface.OnClickListener eventoFilial;
    private DialogInterface.OnClickListener eventoPromotor;
    private DialogInterface.OnClickListener eventoTipoFrete;
    private DialogInterface.OnClickListener eventoTransportadora;
    private DialogInterface.OnClickListener eventoResponsavel;
    private DialogInterface.OnClickListener eventoVeiculo;
    private DialogInterface.OnClickListener eventoMotorista;
    private DialogInterface.OnClickListener eventoTabelaPreco;

    private void preencherCkEnviarPedido() {
        // The restricted-client block overrides the classification's mode with 2. That is the only
        // value that leaves the box unchecked; 0, 1 and any other value check it.
        if (Utilitarios.getParametros().isBloqueiaEnvioPedidoClienteRestrito() &&
                cliente.getRestricaoVenda()) {
            classPedPerminiteNaoEnviarPedido = 2;
        }
        if (classPedPerminiteNaoEnviarPedido == 0) {
            ckEnviarPedido.setChecked(true);
        } else if (classPedPerminiteNaoEnviarPedido == 1) {
            ckEnviarPedido.setChecked(true);
        } else if (classPedPerminiteNaoEnviarPedido == 2) {
            ckEnviarPedido.setChecked(false);
        } else {
            ckEnviarPedido.setChecked(true);
        }
    }

    /**
     * Finds the row whose nomeColunaCodigo equals codigoSelecionado and shows its
     * nomeColunaNomeExibir in textView. Returns the dialog and that row's zero-based index.
     */
    private PreencherInformacoesAlteracoes buscarRegistroToqueParaSelecionar(boolean booleano, Cursor cursor, String nomeColunaCodigo, String codigoSelecionado, String nomeColunaNomeExibir, AlertDialog adialog, TextView textView, final ArrayList<Spanned> listaCampos, int idTitulo, android.content.DialogInterface.OnClickListener eventoClique) {
        int px = -1;
        if ((booleano) && (cursor != null) && (cursor.getCount() > 0)) {
            //realizar a busca no banco de dados para atualizar o texto do botão/textView
            boolean ok = cursor.moveToFirst();
            while (true) {
                // Reaching the end with no match puts px back to -1, so the dialog opens with no
                // item checked.
                if (!ok) {
                    // código não encontrado: nenhum item selecionado
                    px = -1;
                    break;
                }
                // A row that doesn't match adds one to px, and the matching row adds one more, so
                // px ends as the match's zero-based position. With codes A, B, C and B selected,
                // px goes -1, 0, 1. A null codigoSelecionado never matches.
                if (cursor.getString(cursor.getColumnIndex(nomeColunaCodigo)).equals(codigoSelecionado)) {
                    px++;
                    break;
                }
                px++;
                ok = cursor.moveToNext();
            }
            if (px > -1) {
                cursor.moveToPosition(px);
                textView.setText(cursor.getString(cursor.getColumnIndex(nomeColunaNomeExibir)));
            }
            // Assigning adialog only changes the local parameter, so callers get the new dialog
            // through the returned object. If booleano is false or the cursor is null or empty,
            // the dialog passed in comes back unchanged with index -1.
            adialog = new AlertDialog.Builder(this)
                    .setTitle(idTitulo)
                    .setIcon(R.drawable.ic_help2)
                    .setSingleChoiceItems(listaCampos.toArray(new Spanned[0]),
                    px, eventoClique)
                    .create();
        }
        // o ultimo valor será o indexSelecionado.
        PreencherInformacoesAlteracoes preencherInformacoesAlteracoes = new PreencherInformacoesAlteracoes();
        preencherInformacoesAlteracoes.setAlert(adialog);
        preencherInformacoesAlteracoes.setIndex(px);
        return preencherInformacoesAlteracoes;
    }

    private void preencheLimiteCredito() {
        // Budget mode shows the budget layout and hides the order one; otherwise the reverse.
        if (ckOrcamento.isChecked()) {
            llytPedidoOrcamento.setVisibility(View.VISIBLE);
            llytPedidoPedido.setVisibility(View.GONE);
        } else {
            llytPedidoOrcamento.setVisibility(View.GONE);
            llytPedidoPedido.setVisibility(View.VISIBLE);
        }
        Titulos titulos = new Titulos(banco);
        double vlrTotalTitulosAberto = titulos.getTotalPorCliente(cliente.getCodCliente());
        // The limit is read for the current state of the budget box, so every figure here follows
        // that box.
        saldoLiberadoCliente = cliente.getLimiteCredito(ckOrcamento.isChecked());
        double valorTotalPedidosPendentes = pedido.getTotalCliente(cliente.getCodCliente(), pedido.getNumeroPedido(), rca.getNumeroUltPedido());
        // The free balance is the limit minus pending orders and open titles. A limit of 1000 with
        // 300 pending and 200 in titles leaves 500.
        saldoLiberadoCliente -= valorTotalPedidosPendentes;
        saldoLiberadoCliente -= vlrTotalTitulosAberto;
        // At exactly zero no color is set, so the text keeps its previous color.
        if (saldoLiberadoCliente > 0) {
            textLiberadoParaNovosPedidos.setTextColor(getResources().getColor(R.color.monetario_positivo));
        } else if (saldoLiberadoCliente < 0) {
            textLiberadoParaNovosPedidos.setTextColor(getResources().getColor(R.color.monetario_negativo));
        }
        textLiberadoParaNovosPedidos.setText(Formatter.nfMonetario.format(saldoLiberadoCliente));
        textLimiteCredito.setText(Formatter.nfMonetario.format(cliente.getLimiteCredito(ckOrcamento.isChecked())));
        textTitulosPendentes.setText(Formatter.nfMonetario.format(vlrTotalTitulosAberto));
        textPedidosPendentes.setText(Formatter.nfMonetario.format(valorTotalPedidosPendentes));
    }

    private void preencherDadosFilial() {
        // For a new order with a single branch, that branch is preselected, and index 0 makes it
        // the checked item in the dialog below. Otherwise the index keeps its value, where -1
        // means none.
        if (cFilial != null && cFilial.getCount() == 1 && pedidoNovo) {
            cFilial.moveToFirst();
            pedido.setCodFilial(cFilial.getString(cFilial.getColumnIndex("CODFILIAL")));
            textFilial.setText(cFilial.getString(cFilial.getColumnIndex("DESCRICAO")));
            indexFilial = 0;
        }
        // The dialog is built only for new orders with branches enabled; otherwise aFilial keeps
        // its previous value. Promoter, freight, responsible, vehicle, carrier and price table
        // follow the same pattern.
        if (pedidoNovo && Utilitarios.getParametros().isUsaFilial()) {
            aFilial = new AlertDialog.Builder(this)
                    .setTitle(R.string.cabecalhoSpinnerFilial)
                    .setIcon(R.drawable.ic_help2)
                    .setSingleChoiceItems(listaFilial().toArray(new Spanned[0]), indexFilial, eventoFilial)
                    .create();
        }
    }

    /**
     * Seleciona automaticamente o promotor quando há apenas um disponível
     * e monta o diálogo de seleção de promotor.
     * */
    private void preencherDadosPromotor() {
        if (cPromotor != null && cPromotor.getCount() == 1 && pedidoNovo) {
            cPromotor.moveToFirst();
            codPromotorSelecionado = cPromotor.getString(cPromotor.getColumnIndex("CODPROMOTOR"));
            nomePromotorSelecionado = cPromotor.getString(cPromotor.getColumnIndex("NOME"));
            pedido.setCodPromotor(codPromotorSelecionado);
            textPromotor.setText(nomePromotorSelecionado);
            indexPromotor = 0;
        }
        if (pedidoNovo && Utilitarios.getParametros().isUsaPromotorNoPedido()) {
            aPromotor = new AlertDialog.Builder(this)
                    .setTitle(R.string.cabecalhoSpinnerPromotor)
                    .setIcon(R.drawable.ic_help2)
                    .setSingleChoiceItems(listaPromotor().toArray(new Spanned[0]), indexPromotor, eventoPromotor)
                    .create();
        }
    }

    /**
     * Seleciona automaticamente o tipo de frete quando há apenas um disponível
     * e monta o diálogo de seleção de tipo de frete.
     * */
    private void preencherDadosTipoFrete() {
        if (cTipoFrete != null && cTipoFrete.getCount() == 1 && pedidoNovo) {
            cTipoFrete.moveToFirst();
            pedido.setCodTipoFrete(cTipoFrete.getString(cTipoFrete.getColumnIndex("CODTIPOFRETE")));
            textTipoFrete.setText(cTipoFrete.getString(cTipoFrete.getColumnIndex("DESCRICAO")));
            indexTipoFrete = 0;
        }
        if (pedidoNovo && Utilitarios.getParametros().isUsaTipoFreteNoPedido()) {
            aTipoFrete = new AlertDialog.Builder(this)
                    .setTitle(R.string.cabecalhoSpinnerTipoFrete)
                    .setIcon(R.drawable.ic_help2)
                    .setSingleChoiceItems(listaTipoFrete().toArray(new Spanned[0]), indexTipoFrete, eventoTipoFrete)
                    .create();
        }
    }

    private void preencherDadosResponsavel() {
        if (cResponsavel != null && cResponsavel.getCount() == 1 && pedidoNovo) {
            cResponsavel.moveToFirst();
            pedido.setCodReponsavel(cResponsavel.getString(cResponsavel.getColumnIndex("CODRESPONSAVELFRETE")));
            textResponsavel.setText(cResponsavel.getString(cResponsavel.getColumnIndex("DESCRICAO")));
            indexReponsavel = 0;
        }
        if (pedidoNovo && Utilitarios.getParametros().isUsaResponsavelNoPedido()) {
            aResponsavel = new AlertDialog.Builder(this)
                    .setTitle(R.string.cabecalhoSpinnerResponsavel)
                    .setIcon(R.drawable.ic_help2)
                    .setSingleChoiceItems(listaResponsavel().toArray(new Spanned[0]), indexReponsavel, eventoResponsavel)
                    .create();
        }
    }

    private void preencherDadosVeiculo() {
        if (cVeiculo != null && cVeiculo.getCount() == 1 && pedidoNovo) {
            cVeiculo.moveToFirst();
            pedido.setCodVeiculo(cVeiculo.getString(cVeiculo.getColumnIndex("CODVEICULO")));
            textVeiculos.setText(cVeiculo.getString(cVeiculo.getColumnIndex("DESCRICAO")));
            indexVeiculo = 0;
        }
        if (pedidoNovo && Utilitarios.getParametros().isUsaVeiculoNoPedido()) {
            aVeiculo = new AlertDialog.Builder(this)
                    .setTitle(R.string.cabecalhoSpinnerVeiculo)
                    .setIcon(R.drawable.ic_help2)
                    .setSingleChoiceItems(listaVeiculo().toArray(new Spanned[0]), indexVeiculo, eventoVeiculo)
                    .create();
        }
    }

    private void preencherDadosMotorista() {
        if (cMotorista != null && cMotorista.getCount() == 1 && pedidoNovo) {
            cMotorista.moveToFirst();
            pedido.setCodMotorista(cMotorista.getString(cMotorista.getColumnIndex("CODMOTORISTA")));
            textMotorista.setText(cMotorista.getString(cMotorista.getColumnIndex("DESCRICAO")));
            indexMotorista = 0;
        }
        if (pedidoNovo && Utilitarios.getParametros().isUsaMotoristaNoPedido()) {
            aMotorista = new AlertDialog.Builder(this)
                    .setTitle(R.string.cabecalhoSpinnerMotorista)
                    .setIcon(R.drawable.ic_help2)
                    .setSingleChoiceItems(listaMotorista().toArray(new Spanned[0]), indexMotorista, eventoMotorista)
                    .create();
        }
    }

    private void preencherDadosTransportadora() {
        if (cTransportadora != null && cTransportadora.getCount() == 1 && pedidoNovo) {
            cTransportadora.moveToFirst();
            pedido.setCodTransportadora(cTransportadora.getString(cTransportadora.getColumnIndex("CODTRANSPORTADORA")));
            textTransportadora.setText(cTransportadora.getString(cTransportadora.getColumnIndex("DESCRICAO")));
            indexTransportadora = 0;
        }
        if (pedidoNovo && Utilitarios.getParametros().isUsaTransporadoraNoPedido()) {
            aTransportadora = new AlertDialog.Builder(this)
                    .setTitle(R.string.cabecalhoSpinnerTransportadora)
                    .setIcon(R.drawable.ic_help2)
                    .setSingleChoiceItems(listaTransportadora().toArray(new Spanned[0]), indexTransportadora, eventoTransportadora)
                    .create();
        }
    }

    private void preencherDadosTabelaPreco() {
        // Only this single-table path sets codTabelaPrecoSelecionada, tabelaPrecoCab and the CMV
        // row's visibility.
        if (cTabelaPreco != null && cTabelaPreco.getCount() == 1 && pedidoNovo) {
            cTabelaPreco.moveToFirst();
            pedido.setCodTabelaPreco(cTabelaPreco.getString(cTabelaPreco.getColumnIndex("CODTABELAPRECO")));
            codTabelaPrecoSelecionada = cTabelaPreco.getString(cTabelaPreco.getColumnIndex("CODTABELAPRECO"));
            textTabelaPreco.setText(cTabelaPreco.getString(cTabelaPreco.getColumnIndex("DESCRICAO")));
            indexTabelaPreco = 0;
            tabelaPrecoCab = TabelaPrecoCab.getByTabelaPrecoCab(
                    cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true), banco);
            llytCMV.setVisibility((tabelaPrecoCab.isHabilitaCmv()) ? View.VISIBLE : View.GONE);
        }
        if (pedidoNovo && Utilitarios.getParametros().isPermiteAlterarTabelaPreco(cliente.getOrigemPedido())) {
            aTabelaPreco = new AlertDialog.Builder(this)
                    .setTitle(R.string.cabecalhoSpinnerTabelaPrecos)
                    .setIcon(R.drawable.ic_help2)
                    .setSingleChoiceItems(listaTabelaPreco().toArray(new Spanned[0]),
                    indexTabelaPreco, eventoTabelaPreco)
                    .create();
        }
    }

    private void preencherDadosClassificacaoPed() {
        // cClassificacaoPed is read without a null check, so it must already be open. Only a new
        // order with exactly one classification is filled in here; otherwise the row becomes
        // clickable for a manual choice.
        if (cClassificacaoPed.getCount() == 1 && pedidoNovo) {
            cClassificacaoPed.moveToFirst();
            indexClassPed = 0;
            // The cursor is already on the only row. The description and classPed flags read below
            // are taken after this call.
            carregarClassificacaoPed();
            textClassificacaoPedido.setText(classPedDescricao);
            // This must run before the visibility line below, because it can change the mode to 2,
            // which shows the send row.
            preencherCkEnviarPedido();
            llytEnviarPedido.setVisibility((classPedPerminiteNaoEnviarPedido == 0) ?
                    View.GONE : View.VISIBLE);
            llySalvaPedidoOrcamento.setVisibility((classPedSalvaPedidoOrcamento) ?
                    View.VISIBLE : View.GONE);
            // The budget row shows only when the classification allows budgets and the budget box
            // is checked.
            llytOrcamento.setVisibility(((classPedOrcamento) && (ckOrcamento.isChecked())) ?
                    View.VISIBLE : View.GONE);
            PrazosPag prazosPag = new PrazosPag(banco);
            // The terms query reads codTabelaPrecoSelecionada. preencherDadosTabelaPreco sets it
            // only when there is a single price table; until then it holds whatever it had.
            cPrazosPag = prazosPag.getAllByClienteAndClassPed(
                    cliente.getCodCliente(),
                    cClassificacaoPed.getString(
                    cClassificacaoPed.getColumnIndex("CODCLASSIFICACAOPED")),
                    cliente.getOrigemPedido(),
                    cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true));
            boolean encontrou = false;
            if (cPrazosPag.getCount() > 0) {
                final ArrayList<Spanned> listaPrazosPag = listaPrazosPag();
                // This is built before the search below, so its checked item is the indexPrazo
                // value from before that search.
                aPrazoPag = new AlertDialog.Builder(FrmPedido.this)
                        .setTitle(R.string.cabecalhoSpinnerPrazoPagamento)
                        .setIcon(R.drawable.ic_help2)
                        .setSingleChoiceItems(listaPrazosPag.toArray(new Spanned[0]),
                        indexPrazo, eventoPrazoPag)
                        .create();
            }
            Log.i("codPrazoPagSelecionado", "codPrazoPagSelecionado");
            if (indexClassPed >= 0) {
                boolean ok = cPrazosPag.moveToFirst();
                // With an empty cursor the loop never runs, so indexPrazo stays -1 and nothing is
                // chosen.
                indexPrazo = -1;
                while (ok) {
                    indexPrazo++;
                    if (cPrazosPag.getString(cPrazosPag.getColumnIndex("CODPRAZOPAG")).equals(
                            codPrazoPagSelecionado)) {
                        encontrou = true;
                        break;
                    }
                    ok = cPrazosPag.moveToNext();
                }
                // sem prazo encontrado, só seleciona automaticamente quando há um único prazo
                if ((!encontrou) && (cPrazosPag.getCount() != 1)) {
                    indexPrazo = -1;
                } else {
                    // With one term and no match, the loop ran once and left indexPrazo at 0, so
                    // that term is chosen. On a match, indexPrazo is its position: codes 30, 60,
                    // 90 with 60 selected give 1. aPrazoPag was built above in this call, since
                    // the count is at least 1 here.
                    eventoPrazoPag.onClick(aPrazoPag, indexPrazo);
                }
            }
            // Reserved stock is refreshed only on this automatic single-classification path.
            atualizarEstoqueReservado();
        } else {
            llytClassificacaoPedido.setOnClickListener(this);
        }
    }
}
