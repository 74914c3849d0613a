package br.com.calleria.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;

import br.com.calleria.R;
import br.com.calleria.bo.Alteracao;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.GeoLocalizacao;
import br.com.calleria.bo.PedidoHistorico;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.PedidosLog;
import br.com.calleria.bo.Rca;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.Utilitarios;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;

public class FrmPedido extends TabActivity implements View.OnClickListener, View.OnFocusChangeListener,
        AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener, TextWatcher {

    private BancoDeDados banco;
    private boolean pedidoNovo;
    private boolean pedidoEnviado;
    private String codTabelaPrecoSelecionada;
    private String numeroPedido;
    private EditText editAbatimentoDigitado;
    private EditText editJustificativaCercaVirtual;
    private CheckBox ckEnviarPedido;
    private double valorMaximoAbatimentoDigitado;
    private boolean recuperacaoPedidoOnStop = false;
    private boolean usaMarkup;
    boolean enviarPedido = false;
    private int resultado = -1;
    private int tituloEnviarAgora;
    private int iconeEnviarAgora;
    private boolean exigirJustificativaPedidoForaCerca;

    private int classPedGeraDebito;
    private int classPedPerminiteNaoEnviarPedido = 0;
    private boolean classPedSalvaPedidoOrcamento = false;
    private boolean classPedOrcamento = false;
    private boolean classPedControlaEstoque;

    private Rca rca;
    private ClienteBase cliente;
    private Pedidos pedido;
    private PedidosItens pItens;
    private GeoLocalizacao geolocalizacao;

    private TabelaPrecoCabBase tabelaPrecoCab;

    private Cursor cClassificacaoPed;
    private int indexClassPed = -1;

    private String nomePastaDesenhos;
    private String nomeTabelaPedidosItens;

    private double saldoLiberadoCliente;

    private boolean duplicar;

    /**
     * Runs the checks below in order and stops at the first failing one, showing a dialog and
     * returning without touching balances or saving. Only when every check passes are the
     * debit/credit balances written, the order persisted, and either a pending client change
     * screen opened or the order finalized.
     */
    private void verificarPedido(double totalSaldoRca, double totalSaldoCliente) {
        if (usaMarkup) {
            if (!Utilitarios.getParametros().isPermiteVendaAbaixoMarkupMinimoPedido()) {

                int qtdItensAbaixoMarkup = Pedidos.validarPercentualMarkupItens(banco, nomeTabelaPedidosItens, cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true), pedido.getNumeroPedido());
                if (qtdItensAbaixoMarkup > 0) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setTitle(R.string.tituloAlertAtencao);
                    alert.setIcon(R.drawable.ic_atencao);
                    alert.setMessage(getResources().getString(R.string.mensagemAtencaoMarckupMinimoValidacaoItensPedido, qtdItensAbaixoMarkup));
                    alert.setPositiveButton("Ok", null);
                    alert.create().show();
                    return;
                }
                if (!Pedidos.validarPercentualMarkup(pedido.getNumeroPedido(), banco, nomeTabelaPedidosItens, Utilitarios.getParametros().isTotalizaPelaQtdVolume())) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setTitle(R.string.tituloAlertAtencao);
                    alert.setIcon(R.drawable.ic_atencao);
                    alert.setMessage(R.string.mensagemAtencaoMarckupMinimoPedido);
                    alert.setPositiveButton("Ok", null);
                    alert.create().show();
                    return;
                }

            }
        }
        if (tabelaPrecoCab.isHabilitaCmv()) {
            if (Pedidos.getPercentualCMV(pedido.getNumeroPedido(), banco, nomeTabelaPedidosItens, Utilitarios.getParametros().isTotalizaPelaQtdVolume()) > tabelaPrecoCab.getPercentualCmvMedioMaximo()) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(R.string.tituloAlertErro);
                alert.setIcon(R.drawable.ic_error);
                alert.setMessage(R.string.mensagemAtencaoCmvMaximoPedido);
                alert.setPositiveButton("Ok", null);
                alert.create().show();
                return;
            }
        }
        if (Utilitarios.getParametros().isProdutoClassificacaoPed()) {
            // indexClassPed must point at a row of cClassificacaoPed here. At its initial -1 the
            // cursor would sit before the first row with nothing to read.
            cClassificacaoPed.moveToPosition(indexClassPed);
            StringBuilder msgErro = PedidosItens.getProdutosNaoValidosPelaClassificacaoPedido(banco, nomeTabelaPedidosItens, cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("CODCLASSIFICACAOPED")), pedido.getNumeroPedido());
            if (msgErro.length() > 0) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(R.string.tituloAlertErro);
                alert.setIcon(R.drawable.ic_error);
                alert.setMessage(getString(R.string.mensagemErrorClassPedProduto, msgErro.toString()));
                alert.setPositiveButton("Ok", null);
                alert.create().show();
                return;
            }
        }
        if (Utilitarios.getParametros().isUsaFilialProduto()) {
            StringBuilder msgErro = PedidosItens.getProdutoIndisponivelFilial(banco, pedido.getCodFilial(), nomeTabelaPedidosItens, numeroPedido);
            if (msgErro.length() > 0) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(R.string.tituloAlertErro);
                alert.setIcon(R.drawable.ic_error);
                alert.setMessage(getString(R.string.mensagemErrorProdutoEstoqueIndispFilial, msgErro.toString()));
                alert.setPositiveButton("Ok", null);
                alert.create().show();
                return;
            }
        }
        if (classPedControlaEstoque || pedido.isValidouPedido()) {
            StringBuilder msgErro = PedidosItens.getProdutosIndisponivel(banco, nomeTabelaPedidosItens, numeroPedido);
            if (msgErro.length() > 0) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(R.string.tituloAlertErro);
                alert.setIcon(R.drawable.ic_error);
                alert.setMessage(getString(R.string.mensagemErrorProdutoEstoqueIndisp, msgErro.toString()));
                alert.setPositiveButton("Ok", null);
                alert.create().show();
                return;
            }
        }

        // 999 turns this check off. Otherwise the discount may not exceed the given percentage of
        // the order total. Example: 10 on a 500 total gives a limit of 0.10 * 500 = 50, so 60 is
        // rejected.
        if (Utilitarios.getParametros().getPercentualMaximoAbatimentoNaTroca() != 999) {
            double totalValorPedido = pedido.getTotalPedido();
            double percentualPermitido = Utilitarios.getParametros().getPercentualMaximoAbatimentoNaTroca() / 100.00;
            double limitePermitido = totalValorPedido * percentualPermitido;
            if (pedido.getAbatimento() > limitePermitido) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(R.string.tituloAlertErro);
                alert.setIcon(R.drawable.ic_error);
                alert.setMessage(getResources().getString(R.string.mensagemErrorAbatimentoAcimaPermitido));
                alert.setPositiveButton("Ok", null);
                alert.create().show();
                return;
            }

        }

        if (Utilitarios.getParametros().isValorMinimoPedidoPorAgrupamentoPedido()) {
            double valorMinimoAgrupamento = Pedidos.getValorMinimoAgrupamento(numeroPedido, pedido.getCodPrazoPag(), banco, nomeTabelaPedidosItens);
            if (valorMinimoAgrupamento > pedido.getTotalPedido()) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(R.string.tituloAlertErro);
                alert.setIcon(R.drawable.ic_error);
                alert.setMessage(getResources().getString(R.string.mensagemErrorValorAbaixoAgrupamento, Formatter.nfPreco.format(pedido.getTotalPedido()), Formatter.nfMonetario.format(valorMinimoAgrupamento)));
                alert.setPositiveButton("Ok", null);
                alert.create().show();
                return;
            }
        }

        if ((cliente.isPromotorObrigatorio() || Utilitarios.getParametros().isUsaPromotorClienteProduto()) && (pedido.getCodPromotor() == null || pedido.getCodPromotor().equals(""))) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(R.string.tituloAlertErro);
            alert.setIcon(R.drawable.ic_error);
            alert.setMessage(getResources().getString(R.string.mensagemErrorPromotorInvalido));
            alert.setPositiveButton("Ok", null);
            alert.create().show();
            return;
        }

        // A comma is accepted as decimal separator, so "12,50" parses as 12.5. Any parse failure
        // shows the invalid-discount message. The value is stored on the order only when it does
        // not exceed valorMaximoAbatimentoDigitado.
        if (Utilitarios.getParametros().isUsaAbatimentoNoPedido() && editAbatimentoDigitado.getText().length() > 0) {

            try {
                double abatimentoDigitado = Double.parseDouble(editAbatimentoDigitado.getText().toString().replace(',', '.'));
                if (abatimentoDigitado > valorMaximoAbatimentoDigitado) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setTitle(R.string.tituloAlertErro);
                    alert.setIcon(R.drawable.ic_error);
                    alert.setMessage(getResources().getString(R.string.mensagemErrorAbatimentoPedidoAcimaPermitido));
                    alert.setPositiveButton("Ok", null);
                    alert.create().show();
                    editAbatimentoDigitado.requestFocus();
                    return;
                } else {
                    pedido.setAbatimentoDigitado(abatimentoDigitado);
                }

            } catch (Exception e) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(R.string.tituloAlertErro);
                alert.setIcon(R.drawable.ic_error);
                alert.setMessage(getResources().getString(R.string.mensagemErrorAbatimentoInvalido));
                alert.setPositiveButton("Ok", null);
                alert.create().show();
                editAbatimentoDigitado.requestFocus();
                return;
            }
        }

        PedidosItens itens = new PedidosItens(banco, nomeTabelaPedidosItens);
        Cursor c = itens.getByPedido(pedido.getNumeroPedido());
        while (c.moveToNext()) {
            String codProduto = c.getString(c.getColumnIndex("CODPRODUTO_ORIGINAL"));
            String descProduto = c.getString(c.getColumnIndex("DESCRICAO_PRODUTO"));
            int politicaComercial = c.getInt(c.getColumnIndex("POLITICA_COMERCIAL"));
            String tipoDescpromix = c.getString(c.getColumnIndex("TIPO_DESCPROMIX"));

            // A zero or negative sale price blocks the order. The one exception is commercial
            // policy 5 with TIPO_DESCPROMIX "1".
            if (c.getDouble(c.getColumnIndex("PRECO_VENDA")) <= 0 && !(politicaComercial == 5 && tipoDescpromix.equals("1"))) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(R.string.tituloAlertErro);
                alert.setIcon(R.drawable.ic_error);
                alert.setMessage(getResources().getString(R.string.mensagemErrorAlterarPedidoProdutoInsisponivel, descProduto, codProduto));
                alert.setPositiveButton("Ok", null);
                alert.create().show();
                return;
            }
        }

        if (exigirJustificativaPedidoForaCerca && editJustificativaCercaVirtual.getText().toString().length() == 0) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(R.string.tituloAlertErro);
            alert.setIcon(R.drawable.ic_error);
            alert.setMessage(getResources().getString(R.string.mensagemErrorSemJustificativaForaDaCercaVirtual, "esse PEDIDO"));
            alert.setPositiveButton("Ok", null);
            alert.create().show();
            return;
        }

        // A negative balance always moves the totals. A positive one counts toward the RCA only
        // when credit is granted at sale time, and toward the client only when the client gets
        // credit at typing. Example: balance -20 and RCA total 100 gives 80.
        if (pedido.getSaldoDebitoCredito() < 0 || Utilitarios.getParametros().isConcedeCreditoMomentoVenda()) {
            totalSaldoRca += pedido.getSaldoDebitoCredito();
        }
        if (pedido.getSaldoDebitoCredito() < 0 || cliente.isCreditoNaDigitacao()) {
            totalSaldoCliente += pedido.getSaldoDebitoCredito();
        }

        // Debit/credit is kept either on the client or on the RCA, never both; only one side is
        // updated and persisted.
        if (!cliente.isDebitoCreditoCliente()) {
            rca.setSaldoDebitoCredito(totalSaldoRca);
            rca.atualizarSaldoDebitoCredito(totalSaldoRca);

        } else {
            cliente.setSaldoDebitoCredito(totalSaldoCliente);
            Clientes clientes = new Clientes(banco);
            clientes.atualizarSaldoDebitoCredito(totalSaldoCliente, cliente.getCodCliente());

        }

        pedido.setControlaEstoque(classPedControlaEstoque);
        pedido.setStatus(0);
        pedido.setTabelaPrecoCab(tabelaPrecoCab);

        // Not sending is allowed when the classification permits it outright, or when it saves as
        // a budget while the order itself is not a budget.
        pedido.setPermiteNaoEnviar(classPedPerminiteNaoEnviarPedido != 0 || (classPedSalvaPedidoOrcamento && !classPedOrcamento));

        boolean bloquearEnvioPorRestricao = Utilitarios.getParametros().isBloqueiaEnvioPedidoClienteRestrito() && cliente.getRestricaoVenda();
        // Taxes are added back, so only the value without IPI and ICMS counts against credit.
        // Example: 1000 released, total 1200, IPI 100, ICMS 50 gives 1000 - 1200 + 150 = -50,
        // which blocks sending. A block only unchecks the send box; the order is still saved.
        boolean bloquearEnvioPorLimite = Utilitarios.getParametros().isBloqueiaEnvioPedidoLimiteCreditoAtingido() && saldoLiberadoCliente - pedido.getTotalPedido() + pedido.getValorIpi() + pedido.getValorIcms() < 0;
        if (bloquearEnvioPorRestricao || bloquearEnvioPorLimite) {
            ckEnviarPedido.setChecked(false);
        }

        // Items and order state are written before branching, so the change screens below open on
        // an already updated order.
        pedido.atualizarPedido(nomeTabelaPedidosItens, this);
        atualizarPedidoOrcamento();
        int isObrigatoriaPedente = Alteracao.isObrigatoriaPedente(banco, cliente.getCodCliente());
        // A value of exactly 1 opens that single mandatory change by its code. Any other positive
        // value opens the list of changes. Zero or less finalizes right away.
        if (isObrigatoriaPedente == 1) {
            String codigo = Alteracao.getCodAlteracaoPendenteObrigatoria(banco, cliente.getCodCliente());
            Intent intent = new Intent(FrmPedido.this, FrmAlteracao.class);
            intent.putExtra("CODALTERACAO", codigo);
            intent.putExtra("CODCLIENTE", cliente.getCodCliente());
            intent.putExtra("NUMERO_REFERENCIA", pedido.getNumeroPedido());
            startActivityForResult(intent, 999);
        } else if (isObrigatoriaPedente > 0) {
            Intent intent = new Intent(FrmPedido.this, FrmAlteracoes.class);
            intent.putExtra("CODCLIENTE", cliente.getCodCliente());
            intent.putExtra("NUMERO_REFERENCIA", pedido.getNumeroPedido());
            startActivityForResult(intent, 999);
        } else {
            finalizarPedido();
        }

    }

    /**
     * Saves the order, stores the GPS point when the parameter is 1 or 2 and a location was
     * captured, and optionally sends. It then writes one history entry and closes the screen.
     */
    private void finalizarPedido() {
        pedido.salvar();

        if (Utilitarios.getParametros().getGravarCoordenadaGpsPedido() == 1
                || Utilitarios.getParametros().getGravarCoordenadaGpsPedido() == 2) {
            if (geolocalizacao != null) {
                geolocalizacao.setJustificativa(editJustificativaCercaVirtual.getText().toString());
                GeoLocalizacao.cadastrar(geolocalizacao, banco, pedido.isEnviar(), 1);
            }
        }

        // Result 1 means saved. salvarEnviar may replace it with 2 for an existing order.
        setResult(1);
        resultado = 1;

        //AQUI DEVE ENVIAR PEDIDO	
        if (enviarPedido) {
            salvarEnviar();
        }

        PedidoHistorico historico = new PedidoHistorico();
        // Only the first matching case is recorded: new, then duplicated and not yet sent, then
        // altered after sending, then altered.
        if (pedidoNovo) {
            historico.insert(numeroPedido, rca.getCodRca(), new Date(), getString(R.string.mensagemInformacaoPedidoDigitado, Formatter.nfPreco.format(pedido.getTotalPedido())), banco);
        } else if (duplicar && !pedidoEnviado) {
            historico.insert(numeroPedido, rca.getCodRca(), new Date(), getString(R.string.mensagemInformacaoPedidoDuplicado, Formatter.nfPreco.format(pedido.getTotalPedido())), banco);
        } else if (pedidoEnviado) {
            historico.insert(numeroPedido, rca.getCodRca(), new Date(), getString(R.string.mensagemInformacaoPedidoAlteradoDepoisEnviado, Formatter.nfPreco.format(pedido.getTotalPedido())), banco);
        } else {
            //alterou
            historico.insert(numeroPedido, rca.getCodRca(), new Date(), getString(R.string.mensagemInformacaoPedidoAlterado, Formatter.nfPreco.format(pedido.getTotalPedido())), banco);
        }

        finish();
    }

    /**
     * Existing orders first get their drawings and temporary table copied to the permanent storage
     * and report result 2. New orders skip the copy. The send screen is opened in both cases.
     */
    private void salvarEnviar() {
        if (!pedidoNovo) {
            copiaArquivosdeTempPastaDesenhos();
            Pedidos.copiarPedidoTabelaTemporariaFixa(pedido.getNumeroPedido(), banco, "Frm Pedido salvarEnviar");
            setResult(2);
            resultado = 2;
        }
        //Envia atraves da outra tela
        FrmEnviarPedido.startActivity(FrmPedido.this, pedido, tituloEnviarAgora, iconeEnviarAgora);
    }

    /**
     * Asks for confirmation. Only on "Sim" are the order, its items, any referenced order and its
     * drawing files removed and the screen closed as canceled.
     */
    private void cancelarPedido() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PedidosLog.registrar(1, pedido.getNumeroPedido(),
                        pedidoNovo ? "Botão.Cancelar [NOVO]" : "Botão.Cancelar [ALTERAÇÃO]", banco);

                // "0" is the stock choice used when no order classification is selected.
                String qualEstoque = "0";
                if (indexClassPed >= 0) { //Tem classificacao de pedido para esse pedido 
                    // Reads the classification cursor at its current position, which is not moved
                    // here.
                    qualEstoque = cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("QUAL_ESTOQUE"));
                    classPedGeraDebito = cClassificacaoPed.getInt(cClassificacaoPed.getColumnIndex("GERA_DEBITO"));
                }

                pedido.delete(cliente, pedido.getNumeroPedido(), qualEstoque, classPedControlaEstoque);

                pItens.deleteByPedido(pedido.getNumeroPedido());

                // A duplicate leaves its source order untouched. Only a non-duplicate with a
                // reference cancels that referenced order and restores its balance.
                if (pedido.getNumeroPedidoReferencia() != null
                        && pedido.getNumeroPedidoReferencia().length() > 0
                        && !duplicar) {

                    //Cancela o pedido de referencia
                    pedido.cancelarPedido(false, pedido.getNumeroPedidoReferencia());

                    //Atualiza o saldo
                    pedido.atualizarSaldoDebitoCredito(cliente, pedido, true);

                }

                //Apaga os arquivos de desenho do pedido
                File[] arquivos = null;
                File s = null;
                FileFilter filtroArquivos = new FileFilter() {

                    @Override
                    public boolean accept(File file) {

                        // Prefix match: every file whose name begins with the order number is
                        // deleted.
                        return file.getName().startsWith(numeroPedido);
                    }
                };

                s = new File(nomePastaDesenhos);
                arquivos = s.listFiles(filtroArquivos);

                for (File arquivo : arquivos) {
                    if (arquivo.exists()) {
                        arquivo.delete();
                    }
                }

                setResult(Activity.RESULT_CANCELED);
                resultado = Activity.RESULT_CANCELED;
                recuperacaoPedidoOnStop = false;
                PathUtils.limparPastas();
                finish();
            }
        };

        // The message depends on whether the order is new, a copy of another order, or an existing
        // order being altered.
        String mensagem = "Deseja cancelar as alterações feitas no pedido?";
        if (pedidoNovo) {
            mensagem = "Deseja cancelar o pedido?";
        } else if (pedido.getNumeroPedidoReferencia().length() > 0 && duplicar) {
            mensagem = "Deseja cancelar a copia do pedido?";
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(this).setMessage(mensagem).setTitle(R.string.tituloAlertConfirmacao)
                .setIcon(R.drawable.ic_confirmacao).setPositiveButton("Sim", listener).setNegativeButton("Não", null);
        alert.create().show();
    }

}
