package br.com.calleria.gui.pedido;

import android.app.TabActivity;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosLog;
import br.com.calleria.bo.PedidosSaldoDebitoCreditoPedido;
import br.com.calleria.bo.PedidosSaldoTrocaPedido;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.Rca;
import br.com.calleria.dao.PedidoOrcamentoDAO;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PedidoOrcamentoBase;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetQuickAction;
import br.com.calleria.widget.WidgetWaitCursor;

public class FrmPedido extends TabActivity
		implements View.OnClickListener,
		View.OnFocusChangeListener,
		AdapterView.OnItemClickListener,
		WidgetQuickAction.OnActionItemClickListener,
		TextWatcher,
		AdapterView.OnItemSelectedListener {
	private BancoDeDados banco;
	private Rca rca;
	private ClienteBase cliente;
	public Pedidos pedido;
	private Cursor cEnderecoEntrega;
	private String numeroPedido;
	private String nomeTabelaPedidoOrcamento;
	private String nomeTabelaPedidos;
	private PedidoOrcamentoDAO pedidoOrcamentoDAO;
	private PedidoOrcamentoBase pedidoOrcamentoBase;
	private boolean pedidoNovo;
	private double saldoDebitoCreditoOriginalPedido;
	private double saldoTrocaOriginalPedido;
	private boolean enviarPedidoOriginal;

	private EditText editObservacoes1;
	private EditText editObservacoes2;
	private EditText editObservacoes3;
	private TextView textNumeroPedido;
	private TextView textQtdCaracteresObservacoes1;
	private TextView textQtdCaracteresObservacoes2;
	private TextView textQtdCaracteresObservacoes3;
	private TextView textAbatimento;
	private EditText editEmail1;
	private EditText editEmail2;

	/**
	 * The separator is shown when any freight-related field is enabled on the order header, or
	 * when the default freight value is above zero; zero or a negative value alone hides it.
	 */
	private void configuarViewSeparatorTipoFrete() {
		findViewById(R.id.FrmPedido_viewSeparatorTipoFrete).setVisibility(
				Utilitarios.getParametros().isUsaResponsavelNoPedido()
						|| Utilitarios.getParametros().isUsaTransporadoraNoPedido()
						|| Utilitarios.getParametros().isUsaVeiculoNoPedido()
						|| Utilitarios.getParametros().isUsaMotoristaNoPedido()
						|| Utilitarios.getParametros().isHabilitaNaCapaPedidoEmitirRPA()
						|| Utilitarios.getParametros().isHabilitaNaCapaPedidoValorFrete()
						|| Utilitarios.getParametros().isHabilitaNaCapaPedidoDataVencimentoFrete()
						|| Utilitarios.getParametros().getValorFrete() > 0 ?
						View.VISIBLE : View.GONE);
	}

	/**
	 * Copies the delivery address from the row the cursor is currently on, so the cursor must
	 * already be positioned on a valid row. A missing column makes getColumnIndexOrThrow throw.
	 */
	private void carregarInformacoesEntrega() {
		pedido.setCodEndEntrega(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("CODENDENTREGA")));
		pedido.setEnderecoEntrega(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("ENDERECO")));
		pedido.setNumeroEntrega(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("NUMERO")));
		pedido.setComplementoEntrega(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("COMPLEMENTO")));
		pedido.setBairroEntrega(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("BAIRRO")));
		pedido.setCepEntrega(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("CEP")));
		pedido.setReferenciaEntrega(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("REFERENCIA")));
		pedido.setCodCidadeEntrega(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("CODCIDADE")));
		pedido.setCidadeEntrega(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("CIDADE")));
		pedido.setUfEntrega(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("UF")));
		pedido.setObservacoesEntrega(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("OBSERVACOES")));
	}

	/**
	 * The update is posted to the Handler created here, so it runs on the thread that called this
	 * method, not on the background thread. doInBackground returns right after posting it.
	 */
	private void atualizarEstoqueReservado() {
		new WidgetWaitCursor(this, new Handler()) {
			@Override
			protected Void doInBackground(Void... params) {
				handler.post(() -> Produtos.atualizarEstoqueReservado(banco, numeroPedido));
				return null;
			}
		}.execute();
	}

	/**
	 * Each counter shows the typed length against the configured limit; 12 characters with a limit
	 * of 80 gives "(12/80)".
	 */
	private void preencherDadosObservacoes() {
		textQtdCaracteresObservacoes1.setText(String.format("(%d/%d)",
				editObservacoes1.getText().length(), Utilitarios.getParametros().getTamanhoObsPedido()));
		textQtdCaracteresObservacoes2.setText(String.format("(%d/%d)",
				editObservacoes2.getText().length(), Utilitarios.getParametros().getTamanhoObsPedido()));
		textQtdCaracteresObservacoes3.setText(String.format("(%d/%d)",
				editObservacoes3.getText().length(), Utilitarios.getParametros().getTamanhoObsPedido()));
	}

	/**
	 * The order must be created first: the log entry, both balances and the header label are all
	 * keyed by the number it assigns.
	 */
	private void preencherDadosNovoPedido() {
		pedidoOrcamentoBase = new PedidoOrcamentoBase();
		pedidoOrcamentoDAO = new PedidoOrcamentoDAO(banco, nomeTabelaPedidoOrcamento);
		enviarPedidoOriginal = true;

		String codCadastroGeral = Utilitarios.retornarCadastroGeral(banco, rca.getCodRca());
		pedido = new Pedidos(banco, codCadastroGeral, cliente, rca, nomeTabelaPedidos);
		numeroPedido = pedido.getNumeroPedido();
		PedidosLog.registrar(1, pedido.getNumeroPedido(),
				"Novo Pedido" + " [" + "CODCLIENTE=" + cliente.getCodCliente()
						+ " / RAZAO_SOCIAL=" + cliente.getRazaoSocial() + "]", banco);

		// Both balances are taken right after the order is created and kept as its starting
		// values.
		saldoDebitoCreditoOriginalPedido = PedidosSaldoDebitoCreditoPedido.getSaldoPedido(pedido.getNumeroPedido(), banco);
		saldoTrocaOriginalPedido = PedidosSaldoTrocaPedido.getSaldoPedido(pedido.getNumeroPedido(), banco);
		String nomeTab = pedido.getNumeroPedido();
		textNumeroPedido.setText(nomeTab);

		// Only new orders take the address, and only when the cursor has at least one row.
		if (pedidoNovo && cEnderecoEntrega.getCount() > 0) carregarInformacoesEntrega();

		// A new order starts at version 0.
		pedido.setVersao(0);
		preencheLimiteCredito();

		textAbatimento.setText("0,00");

		carregarPoliticaRetorno(Utilitarios.getParametros().getPercentualDefaultRetorno());

		// A null e-mail leaves the field unchanged; otherwise the field gets the address with
		// surrounding spaces trimmed.
		if (cliente.getEmail() != null)
			editEmail1.setText(cliente.getEmail().trim());
		if (cliente.getEmail2() != null)
			editEmail2.setText(cliente.getEmail2().trim());

		pedido.setOrigemDuplicidade("N");
	}
}
