package br.com.calleria.gui.pedido;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;

import br.com.calleria.R;
import br.com.calleria.bo.GeoLocalizacao;
import br.com.calleria.bo.PComDescProPerc;
import br.com.calleria.bo.PedidoHistorico;
import br.com.calleria.bo.PedidoOrcamento;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.PedidosLog;
import br.com.calleria.bo.PoliticaComercial;
import br.com.calleria.bo.Rca;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.gui.conexao.FrmEnviarPedido;
import br.com.calleria.util.Autorizacao;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetQuickAction;
import br.com.calleria.widget.WidgetWaitCursor;

import java.io.File;
import java.io.FileFilter;

public class FrmPedido extends TabActivity implements View.OnClickListener, View.OnFocusChangeListener,
        AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener, TextWatcher,
        AdapterView.OnItemSelectedListener {

    public Pedidos pedido;
    public PedidosItens pItens;

    private BancoDeDados banco;
    private String nomeTabelaPedidosItens;
    private Cursor cClassificacaoPed;
    private int indexClassPed;
    Handler h;

    private boolean pedidoCortes;
    private boolean duplicar;
    private boolean transferencia;
    private boolean pedidoNovo;

    private int iconeEnviarAgora;
    private int tituloEnviarAgora;
    private EditText editJustificativaCercaVirtual;
    private TabelaPrecoCabBase tabelaPrecoCab;
    private GeoLocalizacao geolocalizacao;
    private int classPedGeraDebito;

    private double saldoLiberadoCliente;
    private String nomeTabelaPedidoOrcamento;
    private ClienteBase cliente;
    private String numeroPedido;
    private Rca rca;

    private String nomePastaDesenhos;

    private String codTabelaPrecoSelecionada;
    private CheckBox ckOrcamento;

    boolean enviarPedido;

    private boolean usaMarkup;

    private boolean pedidoEnviado;

    private boolean recuperacaoPedidoOnStop;

    /**
     * Returns true when the order is blocked and an alert has been shown. False means the check is
     * off or every item fits the selected classification. The other Verificar methods follow the
     * same rule.
     */
    private boolean VerificarProdutoClassificacaoPedido() {
        if (Utilitarios.getParametros().isProdutoClassificacaoPed()) {
            // The cursor is positioned on the selected classification before its
            // CODCLASSIFICACAOPED column is read.
            cClassificacaoPed.moveToPosition(indexClassPed);
            StringBuilder s = PedidosItens.getProdutosNaoValidosPelaClassificacaoPedido(banco, nomeTabelaPedidosItens, cClassificacaoPed.getString(cClassificacaoPed.getColumnIndexOrThrow("CODCLASSIFICACAOPED")), pedido.getNumeroPedido());
            if (s.length() > 0) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(R.string.tituloAlertErrorProdutoIndisponivel);
                alert.setMessage(getString(R.string.mensagemErrorClassPedProduto, new Object[]{s.toString()}));
                alert.setPositiveButton("Ok", null);
                alert.create().show();
                return true;
            }
        }
        return false;
    }

    private boolean VerificarTabelaPreco() {
        // The check runs only when the price table enables CMV. The comparison is strict, so with
        // a maximum of 60 an order at 60 passes and one at 60.5 is blocked.
        if (tabelaPrecoCab.isHabilitaCmv() && Pedidos.getPercentualCMV(pedido.getNumeroPedido(), banco, nomeTabelaPedidosItens, Utilitarios.getParametros().isTotalizaPelaQtdVolume()) > tabelaPrecoCab.getPercentualCmvMedioMaximo()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(R.string.tituloAlertErrorCMVAcima);
            alert.setMessage(R.string.mensagemAtencaoCmvMaximoPedido);
            alert.setPositiveButton("Ok", null);
            alert.create().show();
            return true;
        }
        return false;
    }

    private boolean VerificarClassPedBloqueiaAlterarPreco() {
        if (tabelaPrecoCab.isHabilitaCmv() && Pedidos.getPercentualCMV(pedido.getNumeroPedido(), banco, nomeTabelaPedidosItens, Utilitarios.getParametros().isTotalizaPelaQtdVolume()) > tabelaPrecoCab.getPercentualCmvMedioMaximo()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(R.string.tituloAlertErrorCMVAcima);
            alert.setMessage(R.string.mensagemAtencaoCmvMaximoPedido);
            alert.setPositiveButton("Ok", null);
            alert.create().show();
            return true;
        }
        return false;
    }

    /**
     * Skipped when markup is not used or the parameters allow selling below the minimum. The
     * per-item check runs first; the whole-order check runs only if no item failed.
     */
    private boolean VerificarMarkup() {
        if (usaMarkup && !Utilitarios.getParametros().isPermiteVendaAbaixoMarkupMinimoPedido()) {
            int percentualMinimo = Pedidos.validarPercentualMarkupItens(banco, nomeTabelaPedidosItens, cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true), pedido.getNumeroPedido());
            // A positive value is the minimum percentage, and it is shown in the message.
            if (percentualMinimo > 0) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(R.string.tituloAlertErrorMarkupAcima);
                alert.setMessage(getResources().getString(R.string.mensagemAtencaoMarckupMinimoValidacaoItensPedido, String.valueOf(percentualMinimo), Utilitarios.getParametros().getTituloMarkup()));
                alert.setPositiveButton("Ok", null);
                alert.create().show();
                return true;
            }
            if (!Pedidos.validarPercentualMarkup(pedido.getNumeroPedido(), banco, nomeTabelaPedidosItens, Utilitarios.getParametros().isTotalizaPelaQtdVolume())) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(R.string.tituloAlertAtencao);
                alert.setMessage(getString(R.string.mensagemAtencaoMarckupMinimoPedido, Utilitarios.getParametros().getTituloMarkup()));
                alert.setPositiveButton("Ok", null);
                alert.create().show();
                return true;
            }
        }
        return false;
    }

    /**
     * Stops at the first failing item, so only one alert is shown. All items are checked against
     * the order's own price table.
     */
    private boolean VerificarProdutoPCom3() {
        Cursor itenscursor = pItens.getByPedido(numeroPedido, PoliticaComercial.DESCONTO_PROGESSIVO);
        String codProduto;
        String descricao;
        String codTabelaPreco;
        double quantidade;
        double descontoAcrescimo;
        boolean resutado = false;
        boolean validado = false;

        while (itenscursor.moveToNext()) {
            codProduto = itenscursor.getString(itenscursor.getColumnIndexOrThrow("CODPRODUTO"));
            descricao = itenscursor.getString(itenscursor.getColumnIndexOrThrow("DESCRICAO_PRODUTO"));

            // Valida se o produto esta na tabela
            codTabelaPreco = pedido.getCodTabelaPreco();
            quantidade = itenscursor.getDouble(itenscursor.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"));
            descontoAcrescimo = itenscursor.getDouble(itenscursor.getColumnIndexOrThrow("DESCONTO_ACRESCIMO"));

            // The product must still be in the table before its progressive-discount percentage is
            // checked.
            validado = PComDescProPerc.validarPedidoItemComTabelaPreco(banco, codProduto, codTabelaPreco);
            if (!validado) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(R.string.tituloAlertAtencao);
                alert.setMessage(getResources().getString(R.string.mensagemErrorPrecoTabelaAlterado));
                alert.setPositiveButton("Ok", null);
                alert.create().show();
                resutado = true;
                break;
            }

            validado = PComDescProPerc.validarPedidoItemTemPercentualValido(banco, codProduto, codTabelaPreco, quantidade, descontoAcrescimo);
            if (!validado) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(R.string.tituloAlertAtencao);
                alert.setMessage(
                        getResources().getString(R.string.mensagemErrorProdutoPCom3ComDescontoInvalido, descricao));
                alert.setPositiveButton("Ok", null);
                alert.create().show();
                resutado = true;
                break;
            }

        }
        // Reached on both break and normal exit, so the cursor is always closed.
        itenscursor.close();
        return resutado;
    }

    private void finalizarPedido() {
        // Only this exact return message is cleared, so re-saving the order drops that rejection
        // note. Any other return text is kept.
        if (pedido.getObservacoesRetorno().equals("DATA FATURAMENTO INVALIDA, ALTERE PARA ENVIAR")) {
            pedido.setObservacoesRetorno("");
        }
        atualizarPedido();

        // atualizarPedido runs first so the saved record carries the current screen values.
        pedido.salvar();

        // Result 1 may be replaced by 2 in salvarEnviar for an existing order.
        setResultado(1);
        salvarGeolocalizacao();
        salvarHistorico();

        // Sending starts before the authorization step. The activity closes only if
        // criarAutorizacao returns true; otherwise it stays open.
        if (enviarPedido) {
            salvarEnviar();
        }
        if (Autorizacao.criarAutorizacao(banco, cliente, pedido, rca, ckOrcamento.isChecked(),
                nomeTabelaPedidosItens, this, h, saldoLiberadoCliente, true, pedidoNovo, null, null,
                "envio", "Gravado")) {

            finish();
        }
    }

    private void salvarGeolocalizacao() {
        if (Utilitarios.getParametros().getCadastraCoordenadaGpsPedido()) {
            // Nothing is stored when no position was captured. The justification text is attached
            // even when empty.
            if (geolocalizacao != null) {
                geolocalizacao.setJustificativa(editJustificativaCercaVirtual.getText().toString());
                GeoLocalizacao.cadastrar(geolocalizacao, banco, pedido.isEnviar(), 1);
            }
        }
    }

    private void salvarHistorico() {
        PedidoHistorico his = new PedidoHistorico();
        // The branches are tried in this order. A new order wins over the duplicate, cuts and
        // transfer flags.
        if (pedidoNovo) {
            his.insert(numeroPedido,
                    getString(R.string.mensagemInformacaoPedidoDigitado), getString(
                            R.string.mensagemInformacaoValorTotal, Formatter.nfPreco.format(pedido.getTotalPedido())),
                    banco, String.valueOf(pedido.getStatus()));
        } else if ((duplicar && !pedidoEnviado) || (pedidoCortes)) {
            his.insert(numeroPedido, getString(R.string.mensagemInformacaoPedidoDuplicado),
                    getString(R.string.mensagemInformacaoValorTotal, Formatter.nfPreco.format(pedido.getTotalPedido())),
                    banco, String.valueOf(pedido.getStatus()));
        } else if (transferencia && !pedidoEnviado) {
            his.insert(pedido.getNumeroPedidoReferencia(),
                    getString(R.string.mensagemInformacaoPedidoTransferido),
                    getString(R.string.mensagemInformacaoPedidoTransferidoNumero, numeroPedido), banco,
                    String.valueOf(pedido.getStatus()));
            his.insert(numeroPedido, getString(R.string.mensagemInformacaoPedidoTransferido),
                    getString(R.string.mensagemInformacaoPedidoTransferidoNumeroAnterior,
                            pedido.getNumeroPedidoReferencia()),
                    banco, String.valueOf(pedido.getStatus()));
        } else {
            if (pedidoEnviado) {
                his.insert(numeroPedido, getString(R.string.mensagemInformacaoPedidoAlteradoDepoisEnviado),
                        getString(R.string.mensagemInformacaoValorAlterado,
                                Formatter.nfPreco.format(pedido.getTotalPedido())),
                        banco, String.valueOf(pedido.getStatus()));
            } else {
                his.insert(numeroPedido, getString(R.string.mensagemInformacaoPedidoAlterado),
                        getString(R.string.mensagemInformacaoValorAlterado,
                                Formatter.nfPreco.format(pedido.getTotalPedido())),
                        banco, String.valueOf(pedido.getStatus()));
            }
        }
    }

    private void salvarEnviar() {
        // A new order is sent as is and keeps result 1. An edited one has its drawings and
        // temporary table copied to the fixed ones first and returns result 2.
        if (!pedidoNovo) {
            copiaArquivosdeTempPastaDesenhos();
            Pedidos.copiarPedidoTabelaTemporariaFixa(pedido, banco, "Frm Pedido salvarEnviar");
            setResultado(2);
        }
        FrmEnviarPedido.startActivity(this, pedido, tituloEnviarAgora, iconeEnviarAgora);
    }

    private void btnCancelar() {

        DialogInterface.OnClickListener confirm = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // The deletion runs in the background while the wait cursor is shown. The
                // confirmation dialog is dismissed before the cursor appears.
                new WidgetWaitCursor(FrmPedido.this, new Handler()) {
                    @Override
                    protected void onPreExecute() {
                        dialog.dismiss();
                        super.onPreExecute();
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        PedidosLog.registrar(1, pedido.getNumeroPedido(), (pedidoNovo ? "Botão.Cancelar [NOVO]" : "Botão.Cancelar [ALTERAÇÃO]"), banco);
                        // The GERA_DEBITO column is read only when indexClassPed is non-negative,
                        // at the cursor's current position.
                        if (indexClassPed >= 0) {
                            classPedGeraDebito = cClassificacaoPed.getInt(cClassificacaoPed.getColumnIndexOrThrow("GERA_DEBITO"));
                        }
                        // The header, items and budget rows are removed first. The referenced
                        // order is then handled according to the mode.
                        pedido.delete(cliente, pedido.getNumeroPedido());
                        pItens.deleteByPedido(pedido.getNumeroPedido());
                        PedidoOrcamento.delete(pedido.getNumeroPedido(), nomeTabelaPedidoOrcamento, banco);

                        // This covers a plain edit of an existing order, not a copy or a transfer.
                        // The reference is cancelled with "0", then re-read from TB_PEDIDOS so its
                        // debit/credit and exchange balances are restored.
                        if (pedido.getNumeroPedidoReferencia() != null
                                && pedido.getNumeroPedidoReferencia().length() > 0 && !duplicar && !transferencia) {
                            pedido.cancelarPedido("0", pedido.getNumeroPedidoReferencia());
                            Pedidos pedidoAlt = Pedidos.getByNumeroPedido(pedido.getNumeroPedidoReferencia(), banco,
                                    "TB_PEDIDOS");
                            pedido.atualizarSaldoDebitoCredito(cliente, pedidoAlt, false, true);
                            pedido.atualizarSaldoTroca(pedido, true);
                        }

                        // For a transfer, the reference is cancelled with "1" and its status set
                        // to 0 before it is re-read. That way pedidoAlt carries the reset status
                        // when the balances are updated.
                        if (pedido.getNumeroPedidoReferencia() != null
                                && pedido.getNumeroPedidoReferencia().length() > 0 && transferencia) {
                            pedido.cancelarPedido("1", pedido.getNumeroPedidoReferencia());
                            Pedidos.AlterarStatusPedido(banco, 0, pedido.getNumeroPedidoReferencia());
                            Pedidos pedidoAlt = Pedidos.getByNumeroPedido(pedido.getNumeroPedidoReferencia(), banco,
                                    "TB_PEDIDOS");
                            pedido.atualizarSaldoDebitoCredito(cliente, pedidoAlt, false, false);
                            pedido.atualizarSaldoTroca(pedido, true);
                        }

                        // Every drawing whose file name starts with the order number is removed.
                        FileFilter fileFilter = new FileFilter() {
                            @Override
                            public boolean accept(File pathname) {
                                return pathname.getName().startsWith(numeroPedido);
                            }
                        };
                        File caminho = new File(nomePastaDesenhos);
                        if (caminho.exists() && caminho.isDirectory()) {
                            File[] files = caminho.listFiles(fileFilter);
                            // listFiles returns null on an I/O error; that case is skipped instead
                            // of iterated.
                            if (files != null) {
                                for (File file : files) {
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            }
                        }
                        setResultado(0);

                        // Cleared only after the order data is gone.
                        recuperacaoPedidoOnStop = false;
                        PathUtils.limparPastas();
                        finish();
                        return null;
                    }
                }.execute();
            }
        };

        String mensagem;
        String titulo;

        // The dialog text follows the same order of precedence as the history entries: new, copy
        // or cuts, transfer, then plain edit.
        if (pedidoNovo) {
            mensagem = getResources().getString(R.string.mensagemAlertCancelarPedido);
            titulo = getResources().getString(R.string.tituloAlertCancelarPedido);
        } else if (duplicar || pedidoCortes) {
            mensagem = getResources().getString(R.string.mensagemAlertCancelarCopiaPedido);
            titulo = getResources().getString(R.string.tituloAlertCancelarCopiaPedido);
        } else if (transferencia) {
            mensagem = getResources().getString(R.string.mensagemAlertCancelarTransferencia);
            titulo = getResources().getString(R.string.tituloAlertCancelarTransferencia);
        } else {
            mensagem = getResources().getString(R.string.mensagemAlertCancelarAlteracoes);
            titulo = getResources().getString(R.string.tituloAlertCancelarAlteracoes);
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(mensagem);
        alert.setTitle(titulo);
        alert.setPositiveButton("Sim", confirm);
        alert.setNegativeButton("Não", null);
        alert.create().show();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int posicao, long id) {
        // Only the suggestions spinner reacts; other spinners are ignored here.
        if (parent.getId() == R.id.FrmPedido_spinPedidoSugestoes) {
            carregarListaSugestoes(posicao, true);
        }
    }

}
