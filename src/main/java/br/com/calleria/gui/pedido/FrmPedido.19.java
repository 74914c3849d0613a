package br.com.calleria.gui.pedido;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.database.Cursor;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Rca;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetQuickAction;
import java.util.Date;

/**
 * Order form screen. Each Verificar* check shows its own alert and returns true when the order
 * must not be saved, false when it may proceed. The deprecation warning is suppressed because
 * TabActivity is deprecated.
 */
@SuppressWarnings("deprecation")
public class FrmPedido extends TabActivity implements View.OnClickListener, View.OnFocusChangeListener,
		AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener, TextWatcher,
		AdapterView.OnItemSelectedListener {
    public Pedidos pedido;

	private BancoDeDados banco;

	private Rca rca;
	private ClienteBase cliente;
	/**
	 * Set to true by validarPrazosDigitaveis and read by VerificarSeAceitaPrazoDigitado.
	 */
	private boolean validarVencimentosPrazo;
	private boolean classPedSalvaSaldoNegativo;
	private String numeroPedido;
	private TextView textLiberadoParaNovosPedidos;
	private String nomeTabelaPedidosItens;
	private TextView textPrazoDigitado1;
	private TextView textPrazoDigitado2;
	private TextView textPrazoDigitadoDias2;
	private TextView textPrazoDigitado3;
    private TextView textPrazoDigitadoDias3;
    private TextView textPrazoDigitado4;
    private TextView textPrazoDigitadoDias4;
    private TextView textPrazoDigitado5;
    private TextView textPrazoDigitadoDias5;
    private TextView textPrazoDigitado6;
    private TextView textPrazoDigitadoDias6;
    private double valorMinimoFormaPag;
	private PrazoPagBase prazoPagBase;
	private double valorMinimoTabelaPreco;
    private int qtdItensPed;
	/**
	 * Whole days from now until data1..data6. A value of 0 marks an empty or invalid slot, and
	 * VerificarPrazoDigitado blocks the save when diasTotal1 is 0.
	 */
	private int diasTotal1;
    private int diasTotal2;
    private int diasTotal3;
    private int diasTotal4;
    private int diasTotal5;
    private int diasTotal6;
    private Date data1;
	private Date data2;
    private Date data3;
    private Date data4;
    private Date data5;
    private Date data6;
	private SimpleDateFormatThreadSafe brSdf;

	/**
	 * The balance check runs only when classPedSalvaSaldoNegativo is false. The order's balance
	 * must be negative and stay negative after the original balance is added before it is compared
	 * with the limit. For example, a balance of -300 plus an original balance of 100 gives -200,
	 * which is blocked against a limit of -150.
	 */
	private boolean VerificarSePodeSalvarPedidoNegativo() {
		// Index 0 holds the RCA balance and index 1 holds the client-record balance.
		double[] saldoOriginal = saldoOriginal();
		double saldoConfigRCA = saldoOriginal[0];
		double saldoCadastroClientes = saldoOriginal[1];
		if (classPedSalvaSaldoNegativo == false) {
			// cliente com débito/crédito próprio usa o limite do cliente; senão, o limite do RCA
			if (cliente.isDebitoCreditoCliente()) {
				if (pedido.getSaldoDebitoCredito() < 0.0) {
					if ((pedido.getSaldoDebitoCredito() + saldoCadastroClientes) < 0.0) {
						if ((pedido.getSaldoDebitoCredito() + saldoCadastroClientes) < cliente.getLimiteDebito()) {
							new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorSaldoDebitoCreditoInsuficiente)
								.setMessage("Saldo de D\u00E9bito/Cr\u00E9dito insuficiente!")
								.setPositiveButton("Ok", null).create().show();

							return true;
						}
					}
				}
			} else {
				if (pedido.getSaldoDebitoCredito() < 0.0) {
					if ((pedido.getSaldoDebitoCredito() + saldoConfigRCA) < 0.0) {
						if ((pedido.getSaldoDebitoCredito() + saldoConfigRCA) < rca.getLimiteDebito()) {
							new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorSaldoDebitoCreditoInsuficiente)
								.setMessage("Saldo de D\u00E9bito/Cr\u00E9dito insuficiente!")
								.setPositiveButton("Ok", null).create().show();

							return true;
						}
					}
				}
			}
		}

		return false;
	}

	private boolean VerificarObservacao() {
		// Observation 1 needs only its own "required" flag. Observations 2 and 3 must also be
		// enabled before their emptiness is checked.
		if (Utilitarios.getParametros().isHabilitaObservacao1Obrigatoria()) {
			if (pedido.getObservacoes1().isEmpty()) {
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorObservacaoCliente)
					.setMessage(getResources().getString(R.string.mensagemErrorObservacaoCliente1))
					.setPositiveButton("Ok", null).create().show();

				return true;
			}
		}

		if (Utilitarios.getParametros().isHabilitaObservacao2Obrigatoria() && Utilitarios.getParametros().isHabilitaObservacoes2()) {
			if (pedido.getObservacoes2().length() == 0) {
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorObservacaoCliente)
					.setMessage(getResources().getString(R.string.mensagemErrorObservacaoCliente2))
					.setPositiveButton("Ok", null).create().show();

				return true;
			}
		}

		if (Utilitarios.getParametros().isHabilitaObservacao3Obrigatoria() && Utilitarios.getParametros().isHabilitaObservacoes3()) {
			if (pedido.getObservacoes3().length() == 0) {
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorObservacaoCliente)
					.setMessage(getResources().getString(R.string.mensagemErrorObservacaoCliente3))
					.setPositiveButton("Ok", null).create().show();

				return true;
			}
		}

		return false;
	}

	private boolean VerificarLimiteCredito() {
		// Payment terms marked as not using the credit limit skip this check entirely.
		if (prazoPagBase.isNaoUsaLimiteCredito())
			return false;
		if (Utilitarios.getParametros().isBloqueaLimiteCredito()) {
			// The label holds a pt-BR amount, so thousands dots are removed and the decimal comma
			// is turned into a point, e.g. "1.234,56" becomes 1234.56. Any text not in that form
			// makes parseDouble throw.
			double valorLimiteCredito = Double.parseDouble(textLiberadoParaNovosPedidos.getText().toString().replace(".", "").replace(",", "."));
			// IPI and ICMS are added to the order total before it is compared with the available
			// limit.
			double valorTotalPedido = pedido.getTotalPedido() + pedido.getValorIpi() + pedido.getValorIcms();

			double valorLimiteLiberado = valorLimiteCredito - valorTotalPedido;
			if (valorLimiteLiberado < 0.0) {
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorSaldoDebitoCreditoInsuficiente)
					.setMessage("Limite de crédito do cliente é insuficiente!")
					.setPositiveButton("Ok", null).create().show();

				return true;
			}
		}

		return false;
	}

	private boolean VerificarValorMinimoForma() {
		// When pending orders are summed toward the minimum value, this per-order check is
		// skipped. The same rule applies to the payment-term and price-table minimums.
		if (!Utilitarios.getParametros().isConsideraSomaPedidosPendentesValorMinimo()) {
			if (pedido.getTotalPedido(true) < valorMinimoFormaPag) {
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorValorPedidoInsuficiente)
					.setMessage("O valor do pedido é insuficiente para a forma de pagamento escolhida!")
					.setPositiveButton("Ok", null).create().show();

				return true;
			}
		}

		return false;
	}

	private boolean VerificarValorMinimoPrazo() {
		if (!Utilitarios.getParametros().isConsideraSomaPedidosPendentesValorMinimo()) {
			if (pedido.getTotalPedido(true) < prazoPagBase.getValorMinimoPedido()) {
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorValorPedidoInsuficiente)
					.setMessage("O valor do pedido é insuficiente para o prazo de pagamento escolhido!")
					.setPositiveButton("Ok", null).create().show();

				return true;
			}
		}

		return false;
	}

	private boolean VerificarValorMinimoTabelaPreco() {
		if (!Utilitarios.getParametros().isConsideraSomaPedidosPendentesValorMinimo()) {
			if (pedido.getTotalPedido(true) < valorMinimoTabelaPreco) {
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorValorPedidoInsuficiente)
					.setMessage("O valor do pedido é insuficiente para a tabela de preço escolhida!\n\nValor mínimo: " + Formatter.nfMonetario.format(valorMinimoTabelaPreco))
					.setPositiveButton("Ok", null).create().show();

				return true;
			}
		}

		return false;
	}

	private boolean VerificarQtdMinimaItens() {
		if (qtdItensPed < prazoPagBase.getQtdMinimaItens()) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorQuantidadePedidoInsuficiente)
				.setMessage("Quantidade de itens insuficientes para salvar o pedido.\n \nÉ preciso no mínimo " + prazoPagBase.getQtdMinimaItens() + " itens!")
				.setPositiveButton("Ok", null).create().show();

			return true;
		}

		return false;
	}

	/**
	 * A negative quantity in a combo always blocks the save, but the alert is shown only for the
	 * cover item, so the other items fail silently.
	 */
	private boolean VerificarItemCapa(int qtdItensPedindo, boolean combo, String mensagem, boolean itemCapa) {
		if (qtdItensPedindo < 0) {
			if (combo) {
				if (itemCapa) {
					new AlertDialog.Builder(this).setTitle(R.string.tituloAlertAtencao)
						.setMessage(mensagem)
						.setPositiveButton("Ok", null).create().show();
				}

				return true;
			}
		}

		return false;
	}

	private boolean VerificarPrazoDigitado() {
		if (Utilitarios.getParametros().isValidaPrazoDigitado()) {
			if (diasTotal1 <= 0) {
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorDataVencimentoInvalida)
					.setMessage("Datas de Vencimento inválidas!")
					.setPositiveButton("Ok", null).create().show();

				return true;
			}
		}

		return false;
	}

	private boolean VerificarSeAceitaPrazoDigitado() {
		// Typed due dates are checked only when they are accepted (parameter >= 1) and
		// validarPrazosDigitaveis has run.
		if (Utilitarios.getParametros().getAceitaPrazoDigitado() >= 1) {
			if ((validarVencimentosPrazo) && (!validarVencimentos())) {
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorDataVencimentoInvalida)
					.setMessage("Datas de Vencimento inválidas!")
					.setPositiveButton("Ok", null).create().show();

				return true;
			}
		}

		return false;
	}

	private Date retornarDataAtual() {
		// Formatting and then parsing drops every field brSdf's pattern does not hold. If parsing
		// fails, the unrounded current time is returned.
		String DataHoraAtual = brSdf.format(new Date());
		try {
			return brSdf.parse(DataHoraAtual);
		} catch (Exception e) {
			return new Date();
		}
	}

	private boolean verificarProdutoItemDivergenteTabelaPreco() {
		int qtdTotalItensDivergentesBloqueantes = 0;
		String descricaoProdutoDestaque = "";

		try {
			PedidosItens itens = new PedidosItens(banco, nomeTabelaPedidosItens);

			if (itens.isContemItemDivergente(numeroPedido)) {
				Cursor cPedidosItens = itens.getByPedido(numeroPedido);

				boolean haProximo = cPedidosItens.moveToFirst();
				// The first row's description is kept so the catch message can name a product.
				descricaoProdutoDestaque = cPedidosItens.getString(cPedidosItens.getColumnIndexOrThrow("DESCRICAO_PRODUTO"));

				if (haProximo) {
					do {
						PedidosItens.Divergencia itemDivergente = PedidosItens.Divergencia.retornarPorValor(cPedidosItens.getString(cPedidosItens.getColumnIndexOrThrow("ITEM_DIVERGENTE")));

						// When selling outside the allowed price is accepted, divergences "1" and
						// "2" are remapped to "0" and no longer count as blocking.
						if ((Utilitarios.getParametros().getAceitaVendaPrecoForaPermitido() > 0) && ((itemDivergente.getNumero().equals("1")) || (itemDivergente.getNumero().equals("2"))))
							itemDivergente = PedidosItens.Divergencia.retornarPorValor("0");

						// Only these divergences block the save. All others are ignored.
						switch (itemDivergente) {
							case PERCENTUAL_ACRESCIMO_INDISPONIVEL_TABELA_PRECO:
							case PERCENTUAL_DESCONTO_INDISPONIVEL_TABELA_PRECO:
							case PRODUTO_INDISPONIVEL_TABELA_PRECO:
							case PRODUTO_INDISPONIVEL_PARA_PROMOTOR:
							case PRODUTO_INDISPONIVEL_POR_PRAZOPAG_NA_POLITICA_COMERCIAL:
							case CLASSPED_BLOQUEIA_ALTERAR_PRECO_PCOM:	
							case CLASSPED_BLOQUEIA_ALTERAR_PRECO:	
								qtdTotalItensDivergentesBloqueantes++;
								break;
							default:
								break;
						}
					} while (cPedidosItens.moveToNext());
				}
			}

			if (qtdTotalItensDivergentesBloqueantes > 0) {
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorProdutoInvalido)
					.setMessage(getResources().getString(R.string.mensagemErrorProdutosInvalido))
					.setPositiveButton("Ok", null).create().show();

				return true;
			}

            return false;
		} catch (Exception e) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertAtencao)
				.setMessage(getResources().getString(R.string.mensagemErrorItemDivergenteSemStatusDefinido, descricaoProdutoDestaque))
				.setPositiveButton("Ok", null).create().show();

			return true;
		}
	}

	private boolean varificarTabelaPrecoAlterada() {
		int qtdItensComTabelaAlterada = 0;
		String descricaoProdutoComTabelaAlterada = "";

		try {
			PedidosItens itens = new PedidosItens(banco, nomeTabelaPedidosItens);

			if (itens.isContemItemDivergente(numeroPedido)) {
				Cursor cPedidosItens = itens.getByPedido(numeroPedido);

				if (cPedidosItens.moveToFirst()) {
					do {
						PedidosItens.Divergencia itemDivergente = PedidosItens.Divergencia.retornarPorValor(cPedidosItens.getString(cPedidosItens.getColumnIndexOrThrow("ITEM_DIVERGENTE")));
						// The description is updated for every row, so the catch message names the
						// row being read when the failure happened.
						descricaoProdutoComTabelaAlterada = cPedidosItens.getString(cPedidosItens.getColumnIndexOrThrow("DESCRICAO_PRODUTO"));

						// Only divergence "7" counts here. It raises a warning, but the save is
						// still blocked.
						if (itemDivergente.getNumero().equals("7"))
							qtdItensComTabelaAlterada++;
					} while (cPedidosItens.moveToNext());
				}
			}

			if (qtdItensComTabelaAlterada > 0) {
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertAtencao)
					.setMessage(getResources().getString(R.string.mensagemErrorPrecoTabelaAlterado))
					.setPositiveButton("Ok", null).create().show();

				return true;
			} else
				return false;
		} catch (Exception e) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertAtencao)
				.setMessage(getResources().getString(R.string.mensagemErrorItemDivergenteSemStatusDefinido, descricaoProdutoComTabelaAlterada))
				.setPositiveButton("Ok", null).create().show();

			return true;
		}
	}

	/**
	 * Runs in two passes over slots that differ from the placeholder text. The first pass, from
	 * slot 6 down to slot 2, checks that each date is not earlier than the one below it and sets
	 * the blue or red day label. The second pass, from slot 1 up, recounts days with the whole due
	 * day included and fills in the values.
	 */
	private void validarPrazosDigitaveis() {
		validarVencimentosPrazo = true;

		if (!textPrazoDigitado6.getText().toString().equals(getResources().getString(R.string.textPadraoPrazosDigitaveis))) {
			// 86400000 ms is one day. Integer division truncates toward zero, so a date 9 hours
			// ahead, or 9 hours behind, gives 0 days.
			long diasData6 = data6.getTime() - new Date().getTime();
			diasData6 = (diasData6 / 86400000);

			// Slots are processed from highest to lowest, so diasTotal5 and diasTotal4 here still
			// hold values from the previous run.
			if ((diasData6 >= diasTotal5) && (diasData6 > diasTotal4)) {
				diasTotal6 = (int) diasData6;
				// "dias" is used only above 1, so both 0 and 1 show "dia".
				textPrazoDigitadoDias6.setText(Html.fromHtml((diasTotal6 > 1 ? "<font color='blue'>" + diasTotal6 + "dias"
						: "<font color='blue'>" + diasTotal6 + "dia") + "</font>"));
			} else {
				diasTotal6 = 0;
				textPrazoDigitadoDias6.setText(Html.fromHtml("<font color='red'>Data inválida!</font>"));
			}

			textPrazoDigitadoDias6.setVisibility(View.VISIBLE);
		}

		if (!textPrazoDigitado5.getText().toString().equals(getResources().getString(R.string.textPadraoPrazosDigitaveis))) {
			long diasData5 = data5.getTime() - new Date().getTime();
			diasData5 = (diasData5 / 86400000);

			if ((diasData5 >= diasTotal4) && (diasData5 > diasTotal3)) {
				diasTotal5 = (int) diasData5;
				textPrazoDigitadoDias5.setText(Html.fromHtml((diasTotal5 > 1 ? "<font color='blue'>" + diasTotal5 + "dias"
						: "<font color='blue'>" + diasTotal5 + "dia") + "</font>"));
			} else {
				diasTotal5 = 0;
				textPrazoDigitadoDias5.setText(Html.fromHtml("<font color='red'>Data inválida!</font>"));
			}

			textPrazoDigitadoDias5.setVisibility(View.VISIBLE);
		}

		if (!textPrazoDigitado4.getText().toString().equals(getResources().getString(R.string.textPadraoPrazosDigitaveis))) {
			long diasData4 = data4.getTime() - new Date().getTime();
			diasData4 = (diasData4 / 86400000);

			if ((diasData4 >= diasTotal3) && (diasData4 > diasTotal2)) {
				diasTotal4 = (int) diasData4;
				textPrazoDigitadoDias4.setText(Html.fromHtml((diasTotal4 > 1 ? "<font color='blue'>" + diasTotal4 + "dias"
						: "<font color='blue'>" + diasTotal4 + "dia") + "</font>"));
			} else {
				diasTotal4 = 0;
				textPrazoDigitadoDias4.setText(Html.fromHtml("<font color='red'>Data inválida!</font>"));
			}

			textPrazoDigitadoDias4.setVisibility(View.VISIBLE);
		}

		if (!textPrazoDigitado3.getText().toString().equals(getResources().getString(R.string.textPadraoPrazosDigitaveis))) {
			long diasData3 = data3.getTime() - new Date().getTime();
			diasData3 = (diasData3 / 86400000);

			if ((diasData3 >= diasTotal2) && (diasData3 > diasTotal1)) {
				diasTotal3 = (int) diasData3;
				textPrazoDigitadoDias3.setText(Html.fromHtml((diasTotal3 > 1 ? "<font color='blue'>" + diasTotal3 + "dias"
						: "<font color='blue'>" + diasTotal3 + "dia") + "</font>"));
			} else {
				diasTotal3 = 0;
				textPrazoDigitadoDias3.setText(Html.fromHtml("<font color='red'>Data inválida!</font>"));
			}

			textPrazoDigitadoDias3.setVisibility(View.VISIBLE);
		}

		if (!textPrazoDigitado2.getText().toString().equals(getResources().getString(R.string.textPadraoPrazosDigitaveis))) {
			long diasData2 = data2.getTime() - new Date().getTime();
			diasData2 = (diasData2 / 86400000);

			// Slot 2 is compared only against slot 1.
			if (diasData2 >= diasTotal1) {
				diasTotal2 = (int) diasData2;
				textPrazoDigitadoDias2.setText(Html.fromHtml((diasTotal2 > 1 ? "<font color='blue'>" + diasTotal2 + "dias"
						: "<font color='blue'>" + diasTotal2 + "dia") + "</font>"));
			} else {
				diasTotal2 = 0;
				textPrazoDigitadoDias2.setText(Html.fromHtml("<font color='red'>Data inválida!</font>"));
			}

			textPrazoDigitadoDias2.setVisibility(View.VISIBLE);
		}

		// soma 23:59:59 para contar o dia do vencimento inteiro
		if (!textPrazoDigitado1.getText().toString().equals(getResources().getString(R.string.textPadraoPrazosDigitaveis))) {
			// With a due date of today at 00:00 and a current time of 15:00, this gives 9h - 1s,
			// which is 0 days. Tomorrow at 00:00 gives 33h - 1s, which is 1 day. A past date gives
			// a value of 0 or less and stays 0.
			long diasData1 = (data1.getTime() + (86400000 - 1000)) - new Date().getTime();

			diasTotal1 = 0;
			if (diasData1 > 0)
				diasTotal1 = (int) (diasData1 / 86400000);

			preecherValoresPrazo1();
		}

		if (!textPrazoDigitado2.getText().toString().equals(getResources().getString(R.string.textPadraoPrazosDigitaveis))) {
			long diasData2 = (data2.getTime() + (86400000 - 1000)) - new Date().getTime();

			diasTotal2 = 0;
			if (diasData2 > 0)
				diasTotal2 = (int) (diasData2 / 86400000);

			preecherValoresPrazo2();
		}

		if (!textPrazoDigitado3.getText().toString().equals(getResources().getString(R.string.textPadraoPrazosDigitaveis))) {
			long diasData3 = (data3.getTime() + (86400000 - 1000)) - new Date().getTime();

			diasTotal3 = 0;
			if (diasData3 > 0)
				diasTotal3 = (int) (diasData3 / 86400000);

			preecherValoresPrazo3();
		}

		if (!textPrazoDigitado4.getText().toString().equals(getResources().getString(R.string.textPadraoPrazosDigitaveis))) {
			long diasData4 = (data4.getTime() + (86400000 - 1000)) - new Date().getTime();

			diasTotal4 = 0;
			if (diasData4 > 0)
				diasTotal4 = (int) (diasData4 / 86400000);

			preecherValoresPrazo4();
		}

		if (!textPrazoDigitado5.getText().toString().equals(getResources().getString(R.string.textPadraoPrazosDigitaveis))) {
			long diasData5 = (data5.getTime() + (86400000 - 1000)) - new Date().getTime();

			diasTotal5 = 0;
			if (diasData5 > 0)
				diasTotal5 = (int) (diasData5 / 86400000);

			preecherValoresPrazo5();
		}

		if (!textPrazoDigitado6.getText().toString().equals(getResources().getString(R.string.textPadraoPrazosDigitaveis))) {
			long diasData6 = (data6.getTime() + (86400000 - 1000)) - new Date().getTime();

			diasTotal6 = 0;
			if (diasData6 > 0)
				diasTotal6 = (int) (diasData6 / 86400000);

			preecherValoresPrazo6();
		}
	}
}
