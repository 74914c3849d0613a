package br.com.calleria.gui;

import android.app.TabActivity;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.PedidosLog;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.Rca;
import br.com.calleria.dao.PedidoOrcamentoDAO;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PedidoOrcamentoBase;
import br.com.calleria.util.Utilitarios;
import java.util.HashMap;

public class FrmPedido extends TabActivity implements View.OnClickListener, View.OnFocusChangeListener,
        AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener, TextWatcher {

    private BancoDeDados banco;

    private EditText editObservacoes1;
    private EditText editObservacoes2;
    private EditText editObservacoes3;
    private EditText editEmail1;
    private EditText editEmail2;

    private TextView textAbatimento;
    private TextView textNumeroPedido;
    private TextView textQtdCaracteresObservacoes1;
    private TextView textQtdCaracteresObservacoes2;
    private TextView textQtdCaracteresObservacoes3;

    private String dataSituacaoSintegra;
    private String nomeTabelaPedidos;
    private String nomeTabelaPedidosItens;
    private String nomeTabelaPedidoOrcamento;
    private String numeroPedido;
    private String situacaoSintegra;

    private double saldoDebitoCreditoOriginalPedido = 0;

    private ClienteBase cliente;
    private Pedidos pedido;
    private Rca rca;
    private HashMap<String, Double> mapProdutoQuantidadePedido;
    private HashMap<String, Double> mapProdutoQuantidadeTroca;
    private PedidoOrcamentoBase pedidoOrcamentoBase;
    private PedidoOrcamentoDAO pedidoOrcamentoDAO;

    private void atualizarEstoqueReservado() {
        // The work is posted to this Handler, so the stock update runs on the thread that created
        // the Handler, not on the background thread of doInBackground.
        new WidgetWaitCursor(this, new Handler()) {
            protected Void doInBackground(Void... params) {
                this.handler.post(new Runnable() {
                    public void run() {
                        Produtos.atualizarEstoqueReservado(banco, numeroPedido);
                    }
                });
                return null;
            }
        }.execute(new Void[0]);
    }

    /**
     * Shows each observation's length against the configured maximum, e.g. 12 characters with a
     * limit of 80 gives "(12/80)".
     */
    private void preencherDadosObservacoes() {
        int qtdObs1 = this.editObservacoes1.getText().length();
        int qtdObs2 = this.editObservacoes2.getText().length();
        int qtdObs3 = this.editObservacoes3.getText().length();

        this.textQtdCaracteresObservacoes1.setText("(" + qtdObs1 + "/" + Utilitarios.getParametros().getTamanhoObsPedido() + ")");
        this.textQtdCaracteresObservacoes2.setText("(" + qtdObs2 + "/" + Utilitarios.getParametros().getTamanhoObsPedido() + ")");
        this.textQtdCaracteresObservacoes3.setText("(" + qtdObs3 + "/" + Utilitarios.getParametros().getTamanhoObsPedido() + ")");
    }

    /**
     * Starts a new order for the current client and resets the screen state that belongs to any
     * earlier order.
     */
    private void preencherDadosNovoPedido() {
        this.pedidoOrcamentoBase = new PedidoOrcamentoBase();
        this.pedidoOrcamentoDAO = new PedidoOrcamentoDAO(this.banco, this.nomeTabelaPedidoOrcamento);

        this.pedido = new Pedidos(banco, Utilitarios.retornarCadastroGeral(banco, rca.getCodRca()), cliente.getCodCliente(), rca.getCodRca(), cliente.getRazaoSocial(), cliente.getCnpjCpf(),
                this.nomeTabelaPedidos, cliente.getPercentualReajuste(), situacaoSintegra, dataSituacaoSintegra, cliente.getOrigemPedido());

        // numeroPedido must be taken from the new order before the item maps below, which are
        // loaded by that number.
        this.numeroPedido = this.pedido.getNumeroPedido();
        PedidosLog.registrar(1, this.pedido.getNumeroPedido(), "Novo Pedido [CODCLIENTE=" + this.cliente.getCodCliente() + " / RAZAO_SOCIAL=" + this.cliente.getRazaoSocial() + "]", this.banco);
        this.mapProdutoQuantidadePedido = PedidosItens.getCodProdutoQuantidadePedido(this.banco, this.nomeTabelaPedidosItens, this.numeroPedido);
        this.mapProdutoQuantidadeTroca = PedidosItens.getCodProdutoQuantidadeTroca(this.banco, this.nomeTabelaPedidosItens, this.numeroPedido);
        // A new order starts with no original debit/credit balance.
        this.saldoDebitoCreditoOriginalPedido = 0;
        String numero = this.pedido.getNumeroPedido();
        this.textNumeroPedido.setText(numero);
        this.pedido.setVersao(0);

        preencheLimiteCredito();

        // Uses a comma as the decimal separator.
        this.textAbatimento.setText("0,00");
        double percentualDefault = Utilitarios.getParametros().getPercentualDefaultRetorno();
        // The return policy starts from the configured default percentage.
        carregarPoliticaRetorno(percentualDefault);

        // Each e-mail is copied only when the client has one; otherwise the field keeps its
        // current text.
        if (this.cliente.getEmail() != null) {
            this.editEmail1.setText(this.cliente.getEmail().trim());
        }

        if (this.cliente.getEmail2() != null) {
            this.editEmail2.setText(this.cliente.getEmail2().trim());
        }

        this.pedido.setOrigemDuplicidade("N");
    }
}
