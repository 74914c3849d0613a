package br.com.calleria.gui.pedido;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TabActivity;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.PedidoHistorico;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Rca;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.util.BloqueioConexaoTimer;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.ModuloOnLine;
import br.com.calleria.util.ProgressBarCreator;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.util.ValidacaoPedido;
import br.com.calleria.widget.WidgetProgressDialog;
import br.com.calleria.widget.WidgetQuickAction;
import java.text.ParseException;
import java.util.Date;

public class FrmPedido extends TabActivity implements View.OnClickListener,
		View.OnFocusChangeListener, AdapterView.OnItemClickListener,
		WidgetQuickAction.OnActionItemClickListener,
		TextWatcher, AdapterView.OnItemSelectedListener{
	
	public Pedidos pedido;
	public PedidosItens pItens;

	//Banco de dados
	private BancoDeDados banco;
	
	//Cursor de itens
	private Cursor cItens;
	
	//Numero do pedido
	private String numeroPedido;
	
	//Nome da tabela de acordo com o Pedido
	private String nomeTabelaPedidosItens;
	
	//Cliente selecionado para o pedido
	private ClienteBase cliente;
	
	private Rca rca;
	
	boolean enviarPedido;
	
	//Valor liberado para o cliente
	private double saldoLiberadoCliente;
	
	private int tituloEnviarAgora;
	
	private int iconeEnviarAgora;
	
	private int qtdItensPed;
	
	/**
	 * The order's debit/credit balance as loaded, before this edit; only a negative value is
	 * reversed in llytPoliticaDebitoCredito.
	 */
	private double saldoDebitoCreditoOriginalPedido;
	
	//DateFormat utilizado para a data
	private SimpleDateFormatThreadSafe brSdf;
	
	/**
	 * Handler that takes UI work posted back from the validation threads.
	 */
	Handler h;
	
	private TextView textAlertSaldoDebitoCreditoRCA;
	private TextView textAlertSaldoDebitoCreditoPedido;
	private TextView textAlertDisponivelUltrapassou;
	private TextView textAlertDisponivelValor;
	private AlertDialog aDebitoCreditoRCA;
	
	private TextView textPrazoDigitado1;
	private TextView textPrazoDigitado2;
	private TextView textPrazoDigitado3;
	private TextView textPrazoDigitado4;
	private TextView textPrazoDigitado5;
	private TextView textPrazoDigitado6;

	/**
	 * A value of zero or less makes the next slot's date picker open on today instead of on this
	 * slot's date.
	 */
	private int diasTotal1;
	private int diasTotal2;
	private int diasTotal3;
	private int diasTotal4;
	private int diasTotal5;

	private Date data1;
	private Date data2;
	private Date data3;
	private Date data4;
	private Date data5;
	private Date data6;
	
	private ImageButton bLimparPrazosDigitaveis;
	
	/**
	 * Shows the debit/credit dialog, using the client's own balance and limit when the client
	 * keeps one, otherwise the RCA's.
	 */
	private void llytPoliticaDebitoCredito(){
		double saldoDebCreditoCliente = 0;
		double disponivel = 0;

		if (cliente.isDebitoCreditoCliente()) {
			saldoDebCreditoCliente = cliente.getSaldoDebitoCredito();

			// A negative original balance of this order is taken back out, so the order is not
			// counted twice when its current balance is added below.
			if (saldoDebitoCreditoOriginalPedido < 0)
				saldoDebCreditoCliente -= saldoDebitoCreditoOriginalPedido;

			// Example with saldo -100, original order -30, limit -500: saldo becomes -70 and
			// disponivel is (-500 - -70) * -1 = 430.
			disponivel = ((cliente.getLimiteDebito() - saldoDebCreditoCliente) * -1);

			// Only a negative order balance is charged; continuing the example, an order at -50
			// gives saldo -120 and disponivel 380.
			if (pedido.getSaldoDebitoCredito() < 0) {
				saldoDebCreditoCliente += pedido.getSaldoDebitoCredito();
				disponivel += pedido.getSaldoDebitoCredito();
			}
		} else {
			saldoDebCreditoCliente = rca.getSaldoDebitoCredito();

			if (saldoDebitoCreditoOriginalPedido < 0)
				saldoDebCreditoCliente -= saldoDebitoCreditoOriginalPedido;

			disponivel = ((rca.getLimiteDebito() - saldoDebCreditoCliente) * -1);

			if (pedido.getSaldoDebitoCredito() < 0) {
				saldoDebCreditoCliente += pedido.getSaldoDebitoCredito();
				disponivel += pedido.getSaldoDebitoCredito();
			}
		}

		textAlertSaldoDebitoCreditoRCA.setText(Formatter.nfMonetario
				.format(saldoDebCreditoCliente));

		// A zero balance leaves the text color as it was.
		if (saldoDebCreditoCliente < 0)
			textAlertSaldoDebitoCreditoRCA.setTextColor(getResources()
					.getColor(R.color.monetario_negativo_dialog));
		else if (saldoDebCreditoCliente > 0)
			textAlertSaldoDebitoCreditoRCA.setTextColor(getResources()
					.getColor(R.color.monetario_positivo_dialog));

		double valor = 0;

		// Exactly zero counts as available.
		if (disponivel < 0) {
			textAlertDisponivelUltrapassou.setText("Ultrapassou");
			textAlertDisponivelValor.setTextColor(getResources().getColor(
					R.color.monetario_negativo_dialog));
		} else {
			textAlertDisponivelUltrapassou.setText("Disponível");
			textAlertDisponivelValor.setTextColor(getResources().getColor(
					R.color.monetario_positivo_dialog));
		}

		valor = pedido.getSaldoDebitoCredito();

		textAlertSaldoDebitoCreditoPedido.setText(Formatter.nfMonetario
				.format(valor));

		// Unlike the balance above, a zero order value gets the neutral color.
		if (valor > 0)
			textAlertSaldoDebitoCreditoPedido.setTextColor(getResources()
					.getColor(R.color.monetario_positivo_dialog));
		else if (valor < 0)
			textAlertSaldoDebitoCreditoPedido.setTextColor(getResources()
					.getColor(R.color.monetario_negativo_dialog));
		else
			textAlertSaldoDebitoCreditoPedido.setTextColor(getResources()
					.getColor(R.color.monetario_neutro));

		textAlertDisponivelValor.setText(Formatter.nfMonetario.format(disponivel));

		aDebitoCreditoRCA.show();
	}
	
	/**
	 * Date picker for the sixth slot; it opens on the fifth slot's date when that slot has days,
	 * otherwise on today.
	 */
	private void llytPrazoDigitado6() {
		// LinearLayout para o dialog de prazos digitaveis
		DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// monthOfYear is zero-based, so 1 is added to give the dd/MM/yyyy text.
				StringBuilder data = new StringBuilder()
						.append(String.format("%02d", dayOfMonth)).append("/")
						.append(String.format("%02d", monthOfYear + 1))
						.append("/").append(String.format("%04d", year));
				textPrazoDigitado6.setText(data);
				try {
					data6 = brSdf.parse(data.toString());
				} catch (ParseException e) {
					// A date that fails to parse falls back to the current moment, so the field is
					// never left null after a pick.
					data6 = new Date();
				}
				validarPrazosDigitaveis();
			}
		};
		String data = null;
		if(diasTotal5 <= 0)
			data = brSdf.format(new Date());
		else data = textPrazoDigitado5.getText().toString();
		// Reading day, month and year by position needs the text in the dd/MM/yyyy shape built in
		// onDateSet.
		int day = Integer.parseInt(data.substring(0,2));
		// Back to the zero-based month DatePickerDialog expects.
		int month = Integer.parseInt(data.substring(3,5))-1;
		int year = Integer.parseInt(data.substring(6));
		new DatePickerDialog(this,mDateSetListener, year, month, day).show();
	}

	private void llytPrazoDigitado5() {
		// LinearLayout para o dialog de prazos digitaveis
		DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				StringBuilder data = new StringBuilder()
						.append(String.format("%02d", dayOfMonth)).append("/")
						.append(String.format("%02d", monthOfYear + 1))
						.append("/").append(String.format("%04d", year));
				textPrazoDigitado5.setText(data);
				try {
					data5 = brSdf.parse(data.toString());
				} catch (ParseException e) {
					data5 = new Date();
				}
				validarPrazosDigitaveis();
			}
		};
		String data = null;
		if(diasTotal4 <= 0)
			data = brSdf.format(new Date());
		else data = textPrazoDigitado4.getText().toString();
		int day = Integer.parseInt(data.substring(0,2));
		int month = Integer.parseInt(data.substring(3,5))-1;
		int year = Integer.parseInt(data.substring(6));
		new DatePickerDialog(this,mDateSetListener, year, month, day).show();
	}

	private void llytPrazoDigitado4() {
		// LinearLayout para o dialog de prazos digitaveis
		DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				StringBuilder data = new StringBuilder()
						.append(String.format("%02d", dayOfMonth)).append("/")
						.append(String.format("%02d", monthOfYear + 1))
						.append("/").append(String.format("%04d", year));
				textPrazoDigitado4.setText(data);
				try {
					data4 = brSdf.parse(data.toString());
				} catch (ParseException e) {
					data4 = new Date();
				}
				validarPrazosDigitaveis();
			}
		};
		String data = null;
		if(diasTotal3 <= 0)
			data = brSdf.format(new Date());
		else data = textPrazoDigitado3.getText().toString();
		int day = Integer.parseInt(data.substring(0,2));
		int month = Integer.parseInt(data.substring(3,5))-1;
		int year = Integer.parseInt(data.substring(6));
		new DatePickerDialog(this,mDateSetListener, year, month, day).show();
	}

	private void llytPrazoDigitado3() {
		// LinearLayout para o dialog de prazos digitaveis
		DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				StringBuilder data = new StringBuilder()
						.append(String.format("%02d", dayOfMonth)).append("/")
						.append(String.format("%02d", monthOfYear + 1))
						.append("/").append(String.format("%04d", year));
				textPrazoDigitado3.setText(data);
				try {
					data3 = brSdf.parse(data.toString());
				} catch (ParseException e) {
					data3 = new Date();
				}
				validarPrazosDigitaveis();
			}
		};
		String data = null;
		if(diasTotal2 <= 0)
			data = brSdf.format(new Date());
		else data = textPrazoDigitado2.getText().toString();
		int day = Integer.parseInt(data.substring(0,2));
		int month = Integer.parseInt(data.substring(3,5))-1;
		int year = Integer.parseInt(data.substring(6));
		new DatePickerDialog(this,mDateSetListener, year, month, day).show();
	}

	private void llytPrazoDigitado1() {
		// LinearLayout para o dialog de prazos digitaveis
		DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				StringBuilder data = new StringBuilder()
						.append(String.format("%02d", dayOfMonth)).append("/")
						.append(String.format("%02d", monthOfYear + 1))
						.append("/").append(String.format("%04d", year));
				textPrazoDigitado1.setText(data);
				try {
					data1 = brSdf.parse(data.toString());
				} catch (ParseException e) {
					data1 = new Date();
				}
				// Only a pick in the first slot shows the clear button.
				bLimparPrazosDigitaveis.setVisibility(View.VISIBLE);
				validarPrazosDigitaveis();
			}
		};
		String data = null;
		if(diasTotal1 <= 0)
			data = brSdf.format(new Date());
		else data = textPrazoDigitado1.getText().toString();
		int day = Integer.parseInt(data.substring(0,2));
		int month = Integer.parseInt(data.substring(3,5))-1;
		int year = Integer.parseInt(data.substring(6));
		new DatePickerDialog(this,mDateSetListener, year, month, day).show();
	}

	private void llytPrazoDigitado2() {
		// LinearLayout para o dialog de prazos digitaveis
		DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				StringBuilder data = new StringBuilder()
						.append(String.format("%02d", dayOfMonth)).append("/")
						.append(String.format("%02d", monthOfYear + 1))
						.append("/").append(String.format("%04d", year));
				textPrazoDigitado2.setText(data);
				try {
					data2 = brSdf.parse(data.toString());
				} catch (ParseException e) {
					data2 = new Date();
				}
				validarPrazosDigitaveis();
			}
		};
		String data = null;
		// The second slot opens on the first slot's date, the same source the first slot uses
		// itself.
		if(diasTotal1 <= 0)
			data = brSdf.format(new Date());
		else data = textPrazoDigitado1.getText().toString();
		int day = Integer.parseInt(data.substring(0,2));
		int month = Integer.parseInt(data.substring(3,5))-1;
		int year = Integer.parseInt(data.substring(6));
		new DatePickerDialog(this,mDateSetListener, year, month, day).show();
	}

	//Valida o estoque dos itens do pedido em segundo plano
	private void validarEstoqueItensPedido() {
		// An order with no items gets an alert and no validation.
		if(VerificarSeExisteItemPedido()) return;
		
		final WidgetProgressDialog pDialog = ProgressBarCreator.getWidgetProgressDialog(this);
		pDialog.show();

		// Each validation run gets a new id, raised on the UI thread before the worker starts.
		pedido.setIdValidacao(pedido.getIdValidacao() + 1);
		
		// Online validation runs off the UI thread; every view update goes back through h.
		new Thread () {
			@Override
			public void run() {
				ValidacaoPedido validacao = ModuloOnLine.validarItensPedido(FrmPedido.this, 
					pedido, banco, pDialog, h, nomeTabelaPedidosItens, null, false);
				
				// After this check the online module is blocked for the configured timer.
				BloqueioConexaoTimer.bloquear(FrmPedido.this, "bloqueio_atualizar_todos_produtos",
					Utilitarios.getParametros().getTempoTimerModuloOnline());
				
				// A connection error writes no history entry.
				if(!validacao.isErroConexao()) {
					PedidoHistorico historico = new PedidoHistorico();
					// The order counts as not validated only when some product is unavailable and
					// either stock is controlled or the parameter asks for validation before
					// sending.
					if(!PedidosItens.isTodosProdutosDisponiveis(banco, numeroPedido, nomeTabelaPedidosItens) && (
							pedido.isControlaEstoque() || 
							Utilitarios.getParametros().isValidarPedidoAntesDeEnviar() == 1)) {
						historico.insert(numeroPedido, 
								getString(R.string.mensagemInformacaoPedidoNaoValidadoParaEnviar), 
								banco, String.valueOf(pedido.getStatus()));
					} else {
						historico.insert(numeroPedido, 
								getString(R.string.mensagemInformacaoPedidoValidadoEnviado), 
								banco, String.valueOf(pedido.getStatus()));
					}
				}
					
				// The cursor is replaced on the worker thread, before the list is refreshed on the
				// UI thread.
				cItens = pItens.getByPedido(pedido.getNumeroPedido());
				
				h.post(new Runnable() {
					
					@Override
					public void run() {
						atualizarPedidoItens(false);
						atualizarLista();
						validouPedido(true);
						pDialog.dismiss();
					}
				});
			}
		}.start();
	}
	
	/**
	 * Validates the items online and, when the result is valid, saves the order marked for
	 * sending.
	 */
	private void abrirValidarEnviarPedido(){
		final WidgetProgressDialog pDialog = ProgressBarCreator.getWidgetProgressDialog(this);
		pDialog.show();

		pedido.setIdValidacao(pedido.getIdValidacao() + 1);
		
		new Thread () {
			@Override
			public void run() {
				final ValidacaoPedido validacao = ModuloOnLine.validarItensPedido(FrmPedido.this, 
					pedido, banco, pDialog, h, nomeTabelaPedidosItens, 
					null, true);
				
				cItens = pItens.getByPedido(pedido.getNumeroPedido());
				
				h.post(new Runnable() {
					
					@Override
					public void run() {
						
						atualizarLista();
						
						pDialog.dismiss();
						
						if(!validacao.isErroConexao()) {
							PedidoHistorico historico = new PedidoHistorico();
							
							PedidosItens.isTodosProdutosDisponiveis(banco, numeroPedido, nomeTabelaPedidosItens);
							
							if(validacao.isValido()) {
								// Title, icon and send flag are set before salvarPedido runs in
								// this same call.
								iconeEnviarAgora = R.drawable.ic_validar_salvar_enviar_icone;
								tituloEnviarAgora = R.string.textTituloActivityEnviarPedidoAposValidacao;
								enviarPedido = true;
								salvarPedido();
								
								// History is written after the save, with the status the order has
								// then.
								historico.insert(numeroPedido, 
									getString(R.string.mensagemInformacaoPedidoValidadoEnviado), 
									banco, String.valueOf(pedido.getStatus()));
							} else {
								new AlertDialog.Builder(FrmPedido.this)
									.setTitle(R.string.tituloAlertValidacaoPedido)
									.setMessage(validacao.getMensagem(getApplicationContext()))
									.setPositiveButton("Ok",null).create().show();
								
								historico.insert(numeroPedido, 
									getString(R.string.mensagemInformacaoPedidoNaoValidadoParaEnviar), 
									banco, String.valueOf(pedido.getStatus()));
							}
						}
					}
				});
			}
		}.start();
	}
	
	/**
	 * Saves and marks for sending without online validation, using the default title and icon.
	 */
	private void abrirEnviarPedido(){
		tituloEnviarAgora = R.string.textTituloActivityEnviarPedidoDefault;
		iconeEnviarAgora = R.drawable.ic_salvar_enviar_icone;
		enviarPedido = true;
		salvarPedido();
	}

	/**
	 * Returns true, after showing an alert, when the client's sales restriction blocks sending.
	 */
	private boolean VerificarClienteRestrito()
	{
		if (cliente.getRestricaoVendaBloqueiaEnvioPedidoClienteRestrito()) {
			new AlertDialog.Builder(this)
					.setMessage(R.string.mensagemErrorClienteRestricaoVenda)
					.setTitle(R.string.tituloAlertErrorClienteRestricaoVenda)
					.setPositiveButton("Ok", null).show();
					return true;
		}
		return false;
	}

	/**
	 * Returns true, after showing an alert, when the parameter is on and the order goes past the
	 * released balance.
	 */
	private boolean VerificarLimiteAtingido()
	{
		// IPI and ICMS are added back, so taxes don't count against the limit. Example: balance
		// 1000, total 1200, IPI 100, ICMS 50 gives -50, which blocks.
		if (Utilitarios.getParametros().getBloqueiaEnvioPedidoLimiteCreditoAtingido() > 0
				&& 
			saldoLiberadoCliente - pedido.getTotalPedido() +
			pedido.getValorIpi() + pedido.getValorIcms()  < 0) {
			new AlertDialog.Builder(this)
					.setMessage(R.string.mensagemErrorClienteLimiteCreditoAtingido)
					.setTitle(R.string.tituloAlertErrorClienteSemLimite)
					.setPositiveButton("Ok", null).show();
			return true;
		}
		return false;
	}

	/**
	 * Returns true, after showing an alert, when the order has no items.
	 */
	private boolean VerificarSeExisteItemPedido()
	{
		if (qtdItensPed == 0) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.tituloAlertErrorSemItens)
					.setMessage(R.string.mensagemErrorPedidoSemItens)
					.setPositiveButton("Ok", null).create().show();
			return true;
		}
		return false;
	}
}
