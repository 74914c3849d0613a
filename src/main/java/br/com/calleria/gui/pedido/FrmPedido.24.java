package br.com.calleria.gui.pedido;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.database.Cursor;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosLog;
import br.com.calleria.bo.ProdutoSugestaoCliente;
import br.com.calleria.bo.Rca;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.PedidoSemelhante;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetQuickAction;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Order screen activity.
 */
public class FrmPedido extends TabActivity implements View.OnClickListener,
		View.OnFocusChangeListener, AdapterView.OnItemClickListener,
		WidgetQuickAction.OnActionItemClickListener, TextWatcher,
		AdapterView.OnItemSelectedListener {

	private AlertDialog aTrocaRCA;

	// LINEARLAYOUTS
	// Debito Credito Troca
	private LinearLayout llytPoliticaTroca;
	private LinearLayout llytPoliticaTrocaMaster;

	// EDITS
	private EditText editObservacoes1;
	private EditText editObservacoes2;
	private EditText editObservacoes3;
	private EditText editObservacoesEntrega;
	private EditText editPercentualRetorno;

	// TEXTVIEWS
	private TextView textAlertLimiteTrocaRca;
	private TextView textAlertNumeroUltimoPedidoTroca;
	private TextView textAlertSaldoTrocaRCA;
	private TextView textAlertSaldoTrocaPedido;
	private TextView textAlertDisponivelUltrapassouTroca;
	private TextView textAlertDisponivelValorTroca;
	private TextView textAlertLegendaSaldoTrocaRCA;
	private TextView textAlertLegendaLimiteTrocaRCA;
	private TextView textQtdCaracteresObservacoes1;
	private TextView textQtdCaracteresObservacoes2;
	private TextView textQtdCaracteresObservacoes3;
	private TextView textQtdCaracteresObservacoesEntrega;

	// DTOs
	private ClienteBase cliente;// dados do cliente selecionado
	public Pedidos pedido;
	private Rca rca;

	// OBJETOS
	private BancoDeDados banco;

	// VARIÁVEIS AUXILIARES
	private String numeroPedido;

	private String nomeTabelaPedidos;
	private String nomeTabelaPedidosItens;

	private ArrayList<Spanned> listaOpcoesSugestoes;

	/**
	 * The exchange balance this order already had in the database. Only a negative value is
	 * subtracted before the current balance is applied.
	 */
	private double saldoTrocaOriginalPedido;// Saldo de troca que o pedido
											// ja
	// possui em banco
	private double saldoTroca;// Saldo de troca do cliente selecionado

	/**
	 * Last parsed return percentage. It falls back to 0 on unparseable input.
	 */
	private double opRetorno;

	/**
	 * Set by verificarSemelhancaPedidosAnteriores only when it returns true.
	 */
	public String mensagemPedidoSemelhante;
	public String numeroPedidoSemelhante;

	@Override
	public void afterTextChanged(Editable s) {

		// One watcher serves every observation field and the return percentage. The changed field
		// is found by matching this Editable's hash code against each field's current Editable. A
		// change that matches none of them does nothing.
		if (s.hashCode() == this.editObservacoes1.getText().hashCode()) {
			this.textQtdCaracteresObservacoes1.setText(String.format("(%d/%d)",
					this.editObservacoes1.getText().length(),
					Utilitarios.getParametros().getTamanhoObsPedido()));
		} else if (s.hashCode() == this.editObservacoes2.getText().hashCode()) {
			this.textQtdCaracteresObservacoes2.setText(String.format("(%d/%d)",
					this.editObservacoes2.getText().length(),
					Utilitarios.getParametros().getTamanhoObsPedido()));
		} else if (s.hashCode() == this.editObservacoes3.getText().hashCode()) {
			this.textQtdCaracteresObservacoes3.setText(String.format("(%d/%d)",
					this.editObservacoes3.getText().length(),
					Utilitarios.getParametros().getTamanhoObsPedido()));
		} else if (s.hashCode() == this.editObservacoesEntrega.getText()
				.hashCode()) {
			this.textQtdCaracteresObservacoesEntrega
					.setText(String.format("(%d/%d)",
							this.editObservacoesEntrega.getText().length(),
							Utilitarios.getParametros().getTamanhoObsPedido()));
		} else if (s.hashCode() == this.editPercentualRetorno.getText()
				.hashCode()) {
			// Text that does not parse, including empty text, is treated as 0. Both the local
			// value and this.opRetorno then hold 0.
			double opRetorno = 0;
			try {
				opRetorno = Formatter.nfPerc.parse(
						this.editPercentualRetorno.getText().toString())
						.doubleValue();
				this.opRetorno = opRetorno;
			} catch (Exception e) {
				opRetorno = 0;
				this.opRetorno = opRetorno;
			}
			// The sign picks the text color: positive, negative, or black for exactly zero.
			if (opRetorno > 0) {
				this.editPercentualRetorno.setTextColor(this.getResources()
						.getColor(R.color.monetario_positivo));
			} else if (opRetorno < 0) {
				this.editPercentualRetorno.setTextColor(this.getResources()
						.getColor(R.color.monetario_negativo));
			} else {
				this.editPercentualRetorno.setTextColor(this.getResources()
						.getColor(R.color.preto));
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed to the cancel flow, so it never reaches the default finish.
		// Home is consumed as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.btnCancelar();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Every focus change, gained or lost, saves the order's current state first.
		this.atualizarPedido();

		// When focus moves anywhere other than the percentage field, a blank percentage is
		// refilled with "0". This setText fires afterTextChanged again, which leaves opRetorno at
		// 0.
		if (v.getId() != R.id.FrmPedido_editPercentualRetorno
				&& this.editPercentualRetorno.getText().length() == 0) {
			this.editPercentualRetorno.setText("0");
		}
	}

	@Override
	public void onStop() {
		// Each lifecycle callback logs before calling super. "Indisponível" is logged when there
		// is no order or no order number yet.
		PedidosLog.registrar(2,
				this.pedido != null && this.pedido.getNumeroPedido() != null? this.pedido.getNumeroPedido() : "Indisponível",
				"FrmPedido.onStop", banco);
		super.onStop();
	}

	@Override
	public void onDestroy() {
		PedidosLog.registrar(2,
				this.pedido != null && this.pedido.getNumeroPedido() != null? this.pedido.getNumeroPedido() : "Indisponível",
				"FrmPedido.onDestroy", banco);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		PedidosLog.registrar(2,
				this.pedido != null && this.pedido.getNumeroPedido() != null? this.pedido.getNumeroPedido() : "Indisponível",
				"FrmPedido.onPause", banco);
		super.onPause();
	}

	@Override
	public void onResume() {
		PedidosLog.registrar(2,
				this.pedido != null && this.pedido.getNumeroPedido() != null? this.pedido.getNumeroPedido() : "Indisponível",
				"FrmPedido.onResume", banco);
		super.onResume();
		// Runs after super.onResume so that no field keeps focus when the screen returns.
		this.clearFocus();
	}

	@Override
	public void onRestart() {
		PedidosLog.registrar(2,
				this.pedido != null && this.pedido.getNumeroPedido() != null? this.pedido.getNumeroPedido() : "Indisponível",
				"FrmPedido.onRestart", banco);
		super.onRestart();
	}

	@Override
	public void onStart() {
		PedidosLog.registrar(2,
				this.pedido != null && this.pedido.getNumeroPedido() != null? this.pedido.getNumeroPedido() : "Indisponível",
				"FrmPedido.onStart", banco);
		super.onStart();
	}

	private int resultado;

	/**
	 * Keeps the value locally and also makes it the activity result returned to the caller.
	 */
	public void setResultado(int resultado) {
		this.resultado = resultado;
		setResult(resultado);
	}

	/**
	 * rca must already be loaded, because its limit and last order number are read here. The
	 * dialog is built once and reused by every later display.
	 */
	private void inicializarPoliticaDebitoCreditoTroca() {
		this.llytPoliticaTroca = (LinearLayout) findViewById(R.id.FrmPedido_llytPoliticaTroca);
		this.llytPoliticaTrocaMaster = (LinearLayout) findViewById(R.id.FrmPedido_llytPoliticaTrocaMaster);

		this.llytPoliticaTroca.setVisibility(View.VISIBLE);
		this.llytPoliticaTrocaMaster.setVisibility(View.VISIBLE);

		this.llytPoliticaTroca.setOnClickListener(this);

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		View viewAlertSaldo = inflater.inflate(
				R.layout.frm_pedido_politica_saldotroca, null);

		this.textAlertDisponivelUltrapassouTroca = (TextView) viewAlertSaldo
				.findViewById(R.id.FrmPedido_textAlertDisponivelUltrapassouTroca);
		this.textAlertLimiteTrocaRca = (TextView) viewAlertSaldo
				.findViewById(R.id.FrmPedido_textAlertLimiteTrocaRCA);
		this.textAlertNumeroUltimoPedidoTroca = (TextView) viewAlertSaldo
				.findViewById(R.id.FrmPedido_textAlertNumeroUltimoPedidoTroca);
		this.textAlertSaldoTrocaPedido = (TextView) viewAlertSaldo
				.findViewById(R.id.FrmPedido_textAlertSaldoTrocaPedido);
		this.textAlertSaldoTrocaRCA = (TextView) viewAlertSaldo
				.findViewById(R.id.FrmPedido_textAlertSaldoTrocaRCA);
		this.textAlertDisponivelValorTroca = (TextView) viewAlertSaldo
				.findViewById(R.id.FrmPedido_textAlertDisponivelValorTroca);
		this.textAlertLegendaSaldoTrocaRCA = (TextView) viewAlertSaldo
				.findViewById(R.id.FrmPedido_textAlertLegendaSaldoTrocaRCA);
		this.textAlertLegendaLimiteTrocaRCA = (TextView) viewAlertSaldo
				.findViewById(R.id.FrmPedido_textAlertLegendaLimiteTrocaRCA);

		// preenche as labels fixas
		this.textAlertLimiteTrocaRca.setText(Formatter.nfMonetario.format(rca
				.getLimiteTroca()));
		this.textAlertNumeroUltimoPedidoTroca.setText(rca.getNumeroUltPedido());

		this.textAlertLegendaSaldoTrocaRCA
				.setText(getString(R.string.textLegendaSaldoDebitoCreditoTrocaRCA));
		this.textAlertLegendaLimiteTrocaRCA
				.setText(getString(R.string.textLegendaLimiteDebitoTrocaRCA));

		this.aTrocaRCA = new AlertDialog.Builder(this)
				.setView(viewAlertSaldo)
				.setTitle(
						this.getResources().getString(
								R.string.tituloAlertPoliticaTroca))
				.setPositiveButton("Ok", null).create();
	}

	/**
	 * For saldoTrocaRCA = -100, saldoTrocaOriginalPedido = -30, order balance = -50 and limit =
	 * 200: saldoTroca = -100 + 30 - 50 = -120. disponivel = (200 + 120) * -1 = -320.
	 */
	private void llytPoliticaDebitoCreditoTroca() {
		double saldoTrocaRCA = rca.getSaldoTroca();
		double limiteTroca = rca.getLimiteTroca();
		double saldoTrocaPedido = pedido.getSaldoTroca();

		// Atualiza o saldo de troca do rca somando o saldo de troca do pedido
		double saldoTroca = saldoTrocaRCA;
		// Only a negative stored balance is backed out. A positive or zero original balance stays
		// inside the RCA balance.
		if (saldoTrocaOriginalPedido < 0)
			// Retira o saldo já utilizado para poder visualizar o saldo cheio
			saldoTroca -= saldoTrocaOriginalPedido;
		// Atualiza o saldo de troca pela respectiva alteração do pedido
		saldoTroca += saldoTrocaPedido;

		// Disponível = (limite - saldo) com o sinal invertido
		double disponivelTroca = (limiteTroca - saldoTroca) * -1;

		String numUltPedido = rca.getNumeroUltPedido();

		this.textAlertLimiteTrocaRca.setText(Formatter.nfMonetario
				.format(limiteTroca));
		this.textAlertNumeroUltimoPedidoTroca.setText(numUltPedido);

		this.textAlertSaldoTrocaRCA
				.setText(Formatter.nfMonetario.format(saldoTroca));
		// A value of exactly zero keeps whatever color the view already had.
		if (saldoTroca < 0) {
			this.textAlertSaldoTrocaRCA.setTextColor(this.getResources()
					.getColor(R.color.monetario_negativo_dialog));
		} else if (saldoTroca > 0) {
			this.textAlertSaldoTrocaRCA.setTextColor(this.getResources()
					.getColor(R.color.monetario_positivo_dialog));
		}

		this.textAlertSaldoTrocaPedido.setText(Formatter.nfMonetario
				.format(saldoTrocaPedido));
		if (saldoTrocaPedido < 0) {
			this.textAlertSaldoTrocaPedido.setTextColor(this.getResources()
					.getColor(R.color.monetario_negativo_dialog));
		} else if (saldoTrocaPedido > 0) {
			this.textAlertSaldoTrocaPedido.setTextColor(this.getResources()
					.getColor(R.color.monetario_positivo_dialog));
		}

		this.textAlertDisponivelValorTroca.setText(Formatter.nfMonetario
				.format(disponivelTroca));
		if (disponivelTroca < 0) {
			this.textAlertDisponivelValorTroca.setTextColor(this.getResources()
					.getColor(R.color.monetario_negativo_dialog));
		} else if (disponivelTroca > 0) {
			this.textAlertDisponivelValorTroca.setTextColor(this.getResources()
					.getColor(R.color.monetario_positivo_dialog));
		}

		this.aTrocaRCA.show();
	}

	/**
	 * Returns true only when the alert was shown. It returns false when the policy is off or the
	 * order has no exchange balance.
	 */
	private boolean VerificarSaldoTroca() {
		if (!Utilitarios.getParametros().isUsaPoliticaDebitoCreditoTroca())
			// Se não está utilizando a politica de saldo de troca, sai fora
			return false;

		double saldoTroca = pedido.getSaldoTroca();
		if (saldoTroca == 0) {
			return false;
		}

		// For example, an order balance of -150 against 100 available gives 150 > 100, so the
		// alert is shown. A positive order balance negates to a negative number, which triggers
		// only if the available amount is lower still.
		if ((saldoTroca * -1) > rca.getDisponivelTroca()) {
			// Crédito insuficiente, saldo do pedido é maior que o
			// saldo disponível para troca, emite alerta
			new AlertDialog.Builder(this)
					.setTitle(
							R.string.tituloAlertErrorSaldoDebitoCreditoInsuficiente)
					.setMessage("Saldo de Troca insuficiente!")
					.setPositiveButton("Ok", null).create().show();
			return true;
		}
		return false;
	}

	/**
	 * Uses the same arithmetic as the dialog and stores the result both in rca and in the
	 * database. Because rca's own balance is overwritten, the next call starts from the adjusted
	 * value.
	 */
	private void atualizarSaldoTrocaRCA() {
		if (Utilitarios.getParametros().isUsaPoliticaDebitoCreditoTroca()) {
			double saldoRCA = rca.getSaldoTroca();

			double saldoTroca = saldoRCA;

			if (this.saldoTrocaOriginalPedido < 0)
				saldoTroca -= this.saldoTrocaOriginalPedido;

			saldoTroca += pedido.getSaldoTroca();

			rca.setSaldoTroca(saldoTroca);
			rca.atualizarSaldoTroca(saldoTroca, Rca.getInstance(banco)
					.getCodRca());
		}
	}

	/**
	 * Looks at this client's orders from N days ago up to now. It returns true and fills the two
	 * public message fields only when an earlier order passes the similarity threshold.
	 */
	public boolean verificarSemelhancaPedidosAnteriores() {
		if (Utilitarios.getParametros().isCompararPedidosSemelhantes()) {
			// A setting of 7 becomes -7, so the window starts seven days before the current
			// moment.
			int dias = Utilitarios.getParametros()
					.getDiasCompararPedidosSemelhantes() * -1;
			Calendar calendario = Calendar.getInstance();
			calendario.add(Calendar.DAY_OF_MONTH, dias);
			Date dataInicial = calendario.getTime();
			Date dataFinal = new Date();
			String numPedido;
			Pedidos p = new Pedidos(banco, "TB_PEDIDOS");
			ArrayList<PedidoSemelhante> listaPedidos = new ArrayList<PedidoSemelhante>();
			Cursor cParametros = p.getTodosPedidos(cliente.getCodCliente(),
					dataInicial, dataFinal);
			for (boolean primeiro = cParametros.moveToFirst(); primeiro; primeiro = cParametros
					.moveToNext()) {
				numPedido = cParametros.getString(cParametros
						.getColumnIndexOrThrow("NUMERO_PEDIDO"));
				// The order being edited is never compared with itself.
				if (numPedido.equals(numeroPedido)) {
					continue;
				}
				// Built from the current order number and then filled with the earlier order's
				// data for comparison.
				PedidoSemelhante pSemelhante = new PedidoSemelhante(banco,
						nomeTabelaPedidos, nomeTabelaPedidosItens, numeroPedido);
				String codClassificacao = cParametros.getString(cParametros
						.getColumnIndexOrThrow("CODCLASSIFICACAOPED"));
				String prazo = cParametros.getString(cParametros
						.getColumnIndexOrThrow("CODPRAZOPAG"));
				String formaPag = cParametros.getString(cParametros
						.getColumnIndexOrThrow("CODFORMAPAG"));
				String codTabela = cParametros.getString(cParametros
						.getColumnIndexOrThrow("CODTABELAPRECO"));
				Double totalPedido = cParametros.getDouble(cParametros
						.getColumnIndexOrThrow("TOTAL_PEDIDO"));
				pSemelhante.PreencherPedidoAnterior(
						cParametros.getString(cParametros
								.getColumnIndexOrThrow("NUMERO_PEDIDO")),
						codClassificacao, prazo, formaPag, codTabela,
						totalPedido,
						Formatter.convertDateTime2(cParametros
								.getString(cParametros
										.getColumnIndexOrThrow("DATAHORA"))));
				if (pSemelhante.isAcimaPermitido()) {
					listaPedidos.add(pSemelhante);
					// Stops at the first match, so the list holds at most one order.
					break;
				}
			}

			if (listaPedidos.size() > 0) {
				for (PedidoSemelhante pedidoSemelhante : listaPedidos) {
					this.mensagemPedidoSemelhante = pedidoSemelhante
							.getMensagem(this);
					this.numeroPedidoSemelhante = pedidoSemelhante
							.getNumeroPedidoComparacao();
				}
				return true;
			}
		}
		return false;
	}

	private String codTabelaPrecoSelecionada;
	private String codClassificacaoPedSelecionado;

	private void carregarAbaSugestoes() {
		TabHost.TabSpec tab2 = this
				.getTabHost()
				.newTabSpec("Sugestões")
				.setIndicator("Sugestões",
						getResources().getDrawable(R.drawable.ic_pedido_alterar))
				.setContent(R.id.FrmPedido_llyt_PedidoSugestoes);

		// Adicionando a aba na activity
		this.getTabHost().addTab(tab2);
	}

	/**
	 * The result comes entirely from getFiltrosSugestoes. The selected price table and
	 * classification must be set before this is called.
	 */
	private ArrayList<Spanned> listaOpcoesSugestoes() {
		ArrayList<Spanned> lista = new ArrayList<Spanned>();

		lista = ProdutoSugestaoCliente.getFiltrosSugestoes(this.banco,
				this.numeroPedido, this.nomeTabelaPedidosItens,
				this.codTabelaPrecoSelecionada, cliente,
				this.pedido.getCodFilial(), codClassificacaoPedSelecionado);

		return lista;
	}
}
