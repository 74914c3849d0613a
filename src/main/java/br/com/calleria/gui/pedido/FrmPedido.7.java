package br.com.calleria.gui.pedido;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.database.Cursor;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.FormasPag;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosLog;
import br.com.calleria.bo.PedidosSaldoDebitoCreditoPedido;
import br.com.calleria.bo.PedidosSaldoTrocaPedido;
import br.com.calleria.bo.Portador;
import br.com.calleria.bo.PrazosPag;
import br.com.calleria.bo.RcaComissionado;
import br.com.calleria.bo.TabelaPrecoCab;
import br.com.calleria.bo.Veiculo;
import br.com.calleria.dao.PedidoOrcamentoDAO;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PedidoOrcamentoBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetQuickAction;
import java.util.ArrayList;
import java.util.Date;

public class FrmPedido extends TabActivity implements View.OnClickListener,
		View.OnFocusChangeListener, AdapterView.OnItemClickListener,
		WidgetQuickAction.OnActionItemClickListener, TextWatcher,
		AdapterView.OnItemSelectedListener {

	private BancoDeDados banco;
	public Pedidos pedido;
	private PedidoOrcamentoBase pedidoOrcamentoBase;
	private PedidoOrcamentoDAO pedidoOrcamentoDAO;
	private String codPrazoPagSelecionado;
	private String nomePromotorSelecionado;
	private String codFormaPagSelecionado;
	private String codPortadorSelecionado;
	private String codRcaComissionadoSelecionado;
	private String codTabelaPrecoSelecionada;
	private String codClassificacaoPedSelecionado;
	private String codVeiculoSelecionado;
	private String codPromotorSelecionado;
	private String nomeTabelaPedidoOrcamento;
	private String nomeTabelaPedidos;
	private PrazoPagBase prazoPagBase;
	private TabelaPrecoCabBase tabelaPrecoCab;
	private ClienteBase cliente;
	private ImageButton btnEnviar;
	private CheckBox ckEnviarPedido;
	private CheckBox ckOrcamento;
	private CheckBox ckEmitirRpa;
	private EditText editBairroEntrega;
	private EditText editCepEntrega;
	private EditText editComplementoEntrega;
	private EditText editEnderecoEntrega;
	private EditText editNumeroEntrega;
	private EditText editReferenciaEntrega;
	private EditText editObservacoesEntrega;
	private EditText editUfEntrega;
	private EditText editAbatimentoDigitado;
	private EditText editEmail1;
	private EditText editEmail2;
	private EditText editObservacoes1;
	private EditText editObservacoes2;
	private EditText editObservacoes3;
	private EditText editValorFrete;
	private LinearLayout llySalvaPedidoOrcamento;
	private LinearLayout llytEnviarPedido;
	private LinearLayout llytOrcamento;
	private LinearLayout llytCMV;
	private String classPedDescricao;
	private String pedidoPreCadastro;
	private String titulosVencidos;
	private String titulosHaVencer;
	private String titulosTotal;
	private Button btnSalvar;
	private TextView textClassificacaoPedido;
	private TextView textDataFaturamento;
	private TextView textDataVencimentoFrete;
	private TextView textFilial;
	private TextView textAbatimento;
	private TextView textEmitirRpa;
	private TextView textMotorista;
	private TextView textNumeroOrdemCompra;
	private TextView textNumeroPedido;
	private TextView textPortador;
	private TextView textPrazoPagamento;
	private TextView textPrazoPagamentoInfo;
	private TextView textPromotor;
	private TextView textRazaoSocial;
	private TextView textResponsavel;
	private TextView textTabelaPreco;
	private TextView textTabelaPrecoInfo;
	private TextView textTipoFrete;
	private TextView textTransportadora;
	private TextView titulo;
	private TextView textVeiculos;
	private TextView textLegendaEsquerda;
	private TextView textLegendaCentro;
	private TextView textLegendaDireita;
	private AlertDialog aClassificacaoPed;
	private AlertDialog aPromotor;
	private AlertDialog aMotorista;
	private AlertDialog aTipoFrete;
	private AlertDialog aTransportadora;
	private AlertDialog aVeiculo;
	private AlertDialog aResponsavel;
	private AlertDialog aPrazoPag;
	private AlertDialog aFormaPag;
	private AlertDialog aPortador;
	private AlertDialog aTabelaPreco;
	private AlertDialog aFilial;
	private AlertDialog aRcaComissionado;
	private Cursor cClassificacaoPed;
	private Cursor cPrazosPag;
	private Cursor cFormasPag;
	private Cursor cPortador;
	private Cursor cTabelaPreco;
	private Cursor cFilial;
	private Cursor cPromotor;
	private Cursor cMotorista;
	private Cursor cTipoFrete;
	private Cursor cTransportadora;
	private Cursor cVeiculo;
	private Cursor cResponsavel;
	private Cursor cCidades;
	private Cursor cEnderecoEntrega;
	private Cursor cRcaComissionado;
	private ScrollView sViewCapa;
	private int indexClassPed;
	private int indexPromotor;
	private int indexMotorista;
	private int indexPrazo;
	private int indexForma;
	private int indexPortador;
	private int indexTabelaPreco;
	private int indexFilial;
	private int indexReponsavel;
	private int indexRcaComissionado;
	private boolean enviarPedidoOriginal;
	private boolean pedidoCortes;
	private boolean pedidoNovo;
	private boolean duplicar;
	private boolean transferencia;
	private boolean pedidoEnviado;
	private String codFilialOriginal;
	private double saldoDebitoCreditoOriginalPedido;
	private double saldoTrocaOriginalPedido;
	private double valorDoFreteDigitadoPeloUsuario;
	private double valorMinimoTabelaPreco;
	private boolean suspenderAtualizarPedido;
	private int classPedPerminiteNaoEnviarPedido;
	private int classPedSalvaPedidoOrcamento;
	private boolean classPedOrcamento;
	private int indexCidade;
	private int indexEnderecoEntrega;
	private boolean freteCalculadoPeloTipoDeFrete;

	/**
	 * Fills the form from a stored order that is being altered, duplicated, transferred or
	 * reopened for cortes. The order must exist in nomeTabelaPedidos. cliente, cClassificacaoPed,
	 * cCidades and cEnderecoEntrega must already be loaded, since they are used without null
	 * checks. Each lookup scan sets its index field only on a match.
	 */
	private void preencherDadosAlteracaoPedido(String numeroPedidoAlteracao) {

		String numeroPedido;
		// Stays true until the end of the method, where it is cleared and atualizarPedido() runs
		// once on the fully loaded form. The handlers and setText calls in between all run while
		// it is set.
		suspenderAtualizarPedido = true;
		PedidosLog.registrar(1, numeroPedidoAlteracao, "Alterar", banco);

		// Title precedence is transferencia, then duplicar, then pedidoCortes.
		if (transferencia) {
			titulo.setText("Transferir Pedido");
		} else if (duplicar) {
			titulo.setText("Duplicar Pedido");
		} else if (pedidoCortes) {
			titulo.setText("Novo Pedido");
		} else {
			titulo.setText("Alterar Pedido");
		}

		pedido = Pedidos.getByNumeroPedido(numeroPedidoAlteracao, banco,
				nomeTabelaPedidos);
		pedidoOrcamentoDAO = new PedidoOrcamentoDAO(banco,
				nomeTabelaPedidoOrcamento);
		pedidoOrcamentoBase = pedidoOrcamentoDAO.get(pedido.getNumeroPedido());

		// Read before any rule below calls setEnviar, so it keeps the value stored in the order.
		enviarPedidoOriginal = pedido.isEnviar();

		// Origin codes are N new, D duplicate, T transfer, C cortes, and A for an alteration of a
		// sent order that references another one. These checks run in a different order from the
		// title above. With both pedidoNovo and transferencia set, the title is "Transferir
		// Pedido" but the origin is "N".
		if (pedidoNovo) {
			pedido.setOrigemDuplicidade("N");
		} else if (duplicar) {
			pedido.setOrigemDuplicidade("D");
		} else if (transferencia) {
			pedido.setOrigemDuplicidade("T");
		} else {
			if (pedidoCortes) {
				pedido.setOrigemDuplicidade("C");
			} else {
				if (pedido.getNumeroPedidoReferencia() != null
						&& (pedido.getNumeroPedidoReferencia().length() > 0)
						&& !duplicar && pedidoEnviado) {
					// The processed flag goes back to 0 only on this path. The "A" code also
					// decides the save and send buttons near the end.
					pedido.setOrigemDuplicidade("A");
					pedido.setImpProcessado(0);
				} else {
					pedido.setOrigemDuplicidade("N");
				}
			}
		}

		// The original filial and balances come from the stored order before any selection below
		// can change them.
		codFilialOriginal = pedido.getCodFilial();
		saldoDebitoCreditoOriginalPedido = PedidosSaldoDebitoCreditoPedido
				.getSaldoPedido(pedido.getNumeroPedido(), banco);
		saldoTrocaOriginalPedido = PedidosSaldoTrocaPedido.getSaldoPedido(
				pedido.getNumeroPedido(), banco);
		codPrazoPagSelecionado = pedido.getCodPrazoPag();
		codFormaPagSelecionado = pedido.getCodFormaPag();
		codPortadorSelecionado = pedido.getCodPortador();
		codRcaComissionadoSelecionado = pedido.getCodRcaComissionado();
		codVeiculoSelecionado = pedido.getCodVeiculo();
		codClassificacaoPedSelecionado = pedido.getCodClassificacaoPed();
		// The version goes up in memory on every load, including duplicate and transfer.
		pedido.setVersao(pedido.getVersao() + 1);
		numeroPedido = pedido.getNumeroPedido();

		// Shows, for example, "1234 [987]" when the order references 987.
		if (pedido.getNumeroPedidoReferencia() != null
				&& (pedido.getNumeroPedidoReferencia().length() > 0))
			numeroPedido += " ["+pedido.getNumeroPedidoReferencia() + "]";

		textNumeroPedido.setText(numeroPedido);
		textDataFaturamento.setText(brSdf.format(pedido.getDataFaturamento()));
		try {
			// A null date makes getTime() throw, and the catch turns that into the same "tap to
			// select" prompt.
			if (pedido.getDataVencimentoFrete().getTime() != new Date(
					1900, 1, 1).getTime()) {
				textDataVencimentoFrete.setText(brSdf.format(pedido
						.getDataVencimentoFrete()));
			} else
				textDataVencimentoFrete
						.setText(R.string.toqueaquiparaselecionar);
		} catch (Exception e) {
			textDataVencimentoFrete.setText(R.string.toqueaquiparaselecionar);
		}
		// A blank copy e-mail leaves the field's current text untouched instead of clearing it.
		if (pedido.getEmailCopia1() != null
				&& !pedido.getEmailCopia1().trim().equals(""))
			editEmail1.setText(pedido.getEmailCopia1().trim());
		if (pedido.getEmailCopia2() != null
				&& !pedido.getEmailCopia2().trim().equals(""))
			editEmail2.setText(pedido.getEmailCopia2().trim());
		if (pedido.getNumeroOrdemCompra() != null
				&& !pedido.getNumeroOrdemCompra().equals(""))
			textNumeroOrdemCompra.setText(pedido.getNumeroOrdemCompra());
		editObservacoes1.setText(pedido.getObservacoes1());
		editObservacoes2.setText(pedido.getObservacoes2());
		editObservacoes3.setText(pedido.getObservacoes3());
		textRazaoSocial.setText(pedido.getRazaoSocialCliente());

		// A client restriction that blocks sending leaves the box unchecked, even when the stored
		// order is marked to send.
		ckEnviarPedido.setChecked(pedido.isEnviar()
				&& !cliente.getRestricaoVendaBloqueiaEnvioPedidoClienteRestrito());
		ckOrcamento.setChecked(pedido.isPedidoOrcamento());
		carregarOrcamento();

		// the index fields keep their previous value when no row matches
		int posicaoClassPed = -1;
		// moveToNext() continues from wherever the cursor already is. This scan covers every row
		// only if cClassificacaoPed is still before its first row; the do-while scans below start
		// with moveToFirst() instead.
		while (cClassificacaoPed.moveToNext()) {
			posicaoClassPed++;
			if (cClassificacaoPed.getString(
					cClassificacaoPed.getColumnIndexOrThrow("CODCLASSIFICACAOPED"))
					.equals(pedido.getCodClassificacaoPed())) {

				indexClassPed = posicaoClassPed;
				codClassificacaoPedSelecionado = pedido
						.getCodClassificacaoPed();
				break;
			}
		}

		if (indexClassPed > -1) {
			aClassificacaoPed = new AlertDialog.Builder(this)
					.setTitle(R.string.cabecalhoSpinnerClassificacaoPedido)
					.setSingleChoiceItems(cClassificacaoPed, indexClassPed,
							"DESCRICAO", eventoClassificacaoPed).create();
			// Positions the classification cursor on the matched row. carregarClassificacaoPed and
			// the payment-term query below read CODCLASSIFICACAOPED from the current row.
			cClassificacaoPed.moveToPosition(indexClassPed);
			carregarClassificacaoPed();
			// Only new orders take the send flag from the classification: 1 forces sending, 2
			// forbids it, and any other value keeps the stored flag.
			if (pedidoNovo) {
				if (classPedPerminiteNaoEnviarPedido == 1) {
					pedido.setEnviar(true);
				} else if (classPedPerminiteNaoEnviarPedido == 2) {
					pedido.setEnviar(false);
				}

			}

			// Runs after the classification rule, so with parameter 2 a pre-register order is
			// never marked to send, whatever the classification says.
			if (pedidoPreCadastro.equals("1")) {
				if (Utilitarios.getParametros()
						.getHabilitaPedidoPreCadastro() == 2) {
					pedido.setEnviar(false);
				}

			}
			textClassificacaoPedido.setText(classPedDescricao);
			preencherCkEnviarPedido();
			llySalvaPedidoOrcamento
					.setVisibility((classPedSalvaPedidoOrcamento > 0) ? View.VISIBLE
							: View.GONE);
			// The send option is hidden when the classification value is 0 or when the client
			// restriction blocks sending.
			llytEnviarPedido
					.setVisibility((classPedPerminiteNaoEnviarPedido == 0 || cliente
							.getRestricaoVendaBloqueiaEnvioPedidoClienteRestrito()) ? View.GONE
							: View.VISIBLE);
			// The budget area appears only when the classification allows budgets and the budget
			// box is checked.
			llytOrcamento
					.setVisibility((!classPedOrcamento || !ckOrcamento
							.isChecked()) ? View.GONE : View.VISIBLE);
			atualizarEstoqueReservado();
			PrazosPag prazosPag = new PrazosPag(banco);
			cPrazosPag = prazosPag.getAllByClienteAndClassPed(
					cliente.getCodCliente(),
					cClassificacaoPed.getString(cClassificacaoPed.getColumnIndexOrThrow("CODCLASSIFICACAOPED")),
					cliente.getOrigemPedido(), cliente.getCodTabelaPreco(
							codTabelaPrecoSelecionada, true));

			// Built with indexPrazo as it stood before the term is matched. The block below
			// rebuilds it with the matched index.
			ArrayList<Spanned> listaPrazosPag = listaPrazosPag();

			aPrazoPag = new AlertDialog.Builder(this)
					.setTitle(R.string.cabecalhoSpinnerPrazoPagamento)
					.setSingleChoiceItems(
							listaPrazosPag
									.toArray(new Spanned[listaPrazosPag
											.size()]), indexPrazo,
							eventoPrazoPag).create();

		} else {
			aClassificacaoPed = new AlertDialog.Builder(this)
					.setTitle(R.string.cabecalhoSpinnerClassificacaoPedido)
					.setSingleChoiceItems(cClassificacaoPed, indexClassPed,
							"DESCRICAO", eventoClassificacaoPed).create();
		}

		if (pedido.getCodPrazoPag() != null) {
			if (cPrazosPag != null) {
				int posicaoPrazo = -1;
				// moveToFirst() plus do-while visits every row, whatever the cursor's earlier
				// position.
				if (cPrazosPag.moveToFirst()) {
					do {
						posicaoPrazo++;
						if (cPrazosPag.getString(cPrazosPag.getColumnIndexOrThrow("CODPRAZOPAG")).equals(
								pedido.getCodPrazoPag())) {
							indexPrazo = posicaoPrazo;
							prazoPagBase = PrazosPag
									.getByCursor(cPrazosPag);
							break;
						}
					} while (cPrazosPag.moveToNext());
				}

				if (indexPrazo > -1) {
					ArrayList<Spanned> listaPrazosPag = listaPrazosPag();

					aPrazoPag = new AlertDialog.Builder(this)
							.setTitle(R.string.cabecalhoSpinnerPrazoPagamento)
							.setSingleChoiceItems(
									listaPrazosPag.toArray(new Spanned[listaPrazosPag
											.size()]), indexPrazo,
									eventoPrazoPag).create();
					// After a match the scan leaves the cursor on that row, but with no match it
					// ends past the last row. This puts it back on the row indexPrazo points to
					// before that row's code feeds the payment-form query.
					cPrazosPag.moveToPosition(indexPrazo);

					FormasPag formasPag = new FormasPag(banco);
					cFormasPag = formasPag.getAllByClienteClassPedPrazoPag(
							cliente.getCodCliente(),
							cClassificacaoPed.getString(cClassificacaoPed.getColumnIndexOrThrow("CODCLASSIFICACAOPED")),
							cPrazosPag.getString(cPrazosPag.getColumnIndexOrThrow("CODPRAZOPAG")),
							cliente.getOrigemPedido());
					ArrayList<Spanned> listaFormaPag = listaFormaPag();

					aFormaPag = new AlertDialog.Builder(this)
							.setTitle(R.string.cabecalhoSpinnerFormaPagamento)
							.setSingleChoiceItems(
									listaFormaPag
											.toArray(new Spanned[listaFormaPag
													.size()]), indexForma,
									eventoFormaPag).create();

					// Read again from the positioned row, so prazoPagBase agrees with indexPrazo
					// even when the scan found nothing.
					prazoPagBase = PrazosPag.getByCursor(cPrazosPag);

					textPrazoPagamento.setText(prazoPagBase.getDescricao());

					String s = "";
					boolean hasText = false;

					// Builds a summary such as "Mínimo: <valor> | Itens: 3 | Encargos: +2%". Only
					// the parts present are joined with " | ". When nothing applies, the plain
					// label is shown instead of red text.
					if (prazoPagBase.getValorMinimoPedido() > 0) {
						s = "Mínimo: "
								+ Formatter.nfMonetario.format(prazoPagBase
										.getValorMinimoPedido());
						hasText = true;
					}

					// A minimum of one item is not shown.
					if (prazoPagBase.getQtdMinimaItens() > 1) {
						if (hasText) {
							s += " | ";
						}

						s += "Itens: " + prazoPagBase.getQtdMinimaItens();
						hasText = true;
					}

					if ((prazoPagBase.getEncargos() != 0)
							&& Utilitarios.getParametros()
							.isExibirNaCapaEncargosPrazoPag()) {
						if (hasText) {
							s += " | ";
						}
						// Only positive charges get an explicit "+"; negative values get no added
						// sign.
						if (prazoPagBase.getEncargos() > 0) {
							s += "Encargos: +"
									+ Formatter.nfPercDesconto
											.format(prazoPagBase.getEncargos())
									+ "%";
							hasText = true;
						} else {
							s += "Encargos: "
									+ Formatter.nfPercDesconto
									.format(prazoPagBase.getEncargos())
									+ "%";
							hasText = true;
						}

					}

					textPrazoPagamentoInfo
							.setText(s.equals("") ? "Prazo de pagamento"
									: Html.fromHtml("<font color='red'>" + s
											+ "</font>"));
				}
			}
		}

		if (pedido.getCodFormaPag() != null) {
			if (cFormasPag != null) {
				int posicaoForma = -1;
				if (cFormasPag.moveToFirst()) {
					do {
						posicaoForma++;
						if (cFormasPag.getString(
								cFormasPag.getColumnIndexOrThrow("CODFORMAPAG")).equals(
								pedido.getCodFormaPag())) {
							indexForma = posicaoForma;
							break;
						}
					} while (cFormasPag.moveToNext());
				}

				if (indexForma > -1) {
					// Runs the payment-form handler as if the user had picked the row. The dialog
					// argument is null here.
					eventoFormaPag.onClick(null, indexForma);
					if (Utilitarios.getParametros().isUsaPortador()) {
						Portador portador = new Portador(banco);

						// The carrier list depends on the payment form at the cursor's current
						// row, which the scan left on the matched row.
						cPortador = portador.getPortadorByFormaPag(cFormasPag
								.getString(cFormasPag.getColumnIndexOrThrow("CODFORMAPAG")), cliente.getCodPortadorDefault());
						ArrayList<Spanned> listaPortador = listaPortador();

						aPortador = new AlertDialog.Builder(this)
								.setTitle(R.string.cabecalhoSpinnerFormaPagamento)
								.setSingleChoiceItems(
										listaPortador
												.toArray(new Spanned[listaPortador
														.size()]), indexPortador,
										eventoPortador).create();

					}
				}
			}
		}

		if (Utilitarios.getParametros().isUsaPortador()) {
			if (pedido.getCodPortador() != null) {
				if (cPortador != null) {
					int posicaoPortador = -1;
					if (cPortador.moveToFirst()) {
						do {
							posicaoPortador++;
							if (cPortador.getString(
									cPortador.getColumnIndexOrThrow("CODPORTADOR")).equals(
									pedido.getCodPortador())) {
								indexPortador = posicaoPortador;
								break;
							}
						} while (cPortador.moveToNext());
					}

					if (indexPortador > -1) {
						ArrayList<Spanned> listaPortador = listaPortador();

						// Rebuilt so the checked item matches the stored carrier.
						aPortador = new AlertDialog.Builder(this)
								.setTitle(R.string.cabecalhoSpinnerPortador)
								.setSingleChoiceItems(
										listaPortador
												.toArray(new Spanned[listaPortador
														.size()]), indexPortador,
                                        eventoPortador
                                ).create();
						cPortador.moveToPosition(indexPortador);
						textPortador.setText(cPortador.getString(cPortador.getColumnIndexOrThrow("DESCRICAO")));
					}
				}
			}
		}

		if (pedido.getCodTabelaPreco() != null) {
			if (cTabelaPreco != null) {
				int posicaoTabelaPreco = -1;
				if (cTabelaPreco.moveToFirst()) {
					do {
						posicaoTabelaPreco++;
						if (cTabelaPreco.getString(
								cTabelaPreco.getColumnIndexOrThrow("CODTABELAPRECO")).equals(
								pedido.getCodTabelaPreco())) {
							indexTabelaPreco = posicaoTabelaPreco;
							// The table minimum and its red label change only when the stored
							// table is found.
							valorMinimoTabelaPreco = cTabelaPreco.getDouble(cTabelaPreco.getColumnIndexOrThrow("VALOR_MINIMO"));

							String s = "";
							if (valorMinimoTabelaPreco > 0) {
								s = "Mínimo: "
										+ Formatter.nfMonetario
												.format(valorMinimoTabelaPreco);
							}

							textTabelaPrecoInfo
									.setText(s.equals("") ? "Tabela de Preço"
											: Html.fromHtml("<font color='red'>"
													+ s + "</font>"));
							break;
						}
					} while (cTabelaPreco.moveToNext());
				}

				if (indexTabelaPreco > -1) {
					cTabelaPreco.moveToPosition(indexTabelaPreco);

					codTabelaPrecoSelecionada = cTabelaPreco.getString(cTabelaPreco.getColumnIndexOrThrow("CODTABELAPRECO"));
					descricaoTabelaPrecoSelecionada = cTabelaPreco.getString(cTabelaPreco.getColumnIndexOrThrow("DESCRICAO"));
					textTabelaPreco
							.setText(descricaoTabelaPrecoSelecionada);
					tabelaPrecoCab = TabelaPrecoCab.getByTabelaPrecoCab(
							cliente.getCodTabelaPreco(codTabelaPrecoSelecionada,
									true), banco);
					llytCMV.setVisibility((tabelaPrecoCab.isHabilitaCmv()) ? View.VISIBLE
							: View.GONE);
					// Reapplies the classification handler after the price table fields are set,
					// so the handler works with the order's table.
					if (indexClassPed > -1) {
						eventoClassificacaoPed.onClick(aClassificacaoPed,
								indexClassPed);
					}
				}

				if ((Utilitarios.getParametros().isUsaRcaComissionado())
						&& (RcaComissionado.usaRcaComissionadoCliente(banco,
								cliente.getCodCliente()))) {
					cRcaComissionado = RcaComissionado.getAll(banco,
							cliente.getCodCliente(), codTabelaPrecoSelecionada);
					cRcaComissionado.moveToFirst();
					if (cRcaComissionado.getCount() > 0) {
						ArrayList<Spanned> listaRcaComissionado = listaRcaComissionado();

						aRcaComissionado = new AlertDialog.Builder(this)
								.setTitle(R.string.cabecalhoSpinnerRcaComissionado)
								.setSingleChoiceItems(
										listaRcaComissionado
												.toArray(new Spanned[listaRcaComissionado
														.size()]),
										indexRcaComissionado,
										eventoRcaComissionado).create();
					} else {
						indexRcaComissionado = -1;
					}
				}
			}
		}

		if (Utilitarios.getParametros().isPermiteAlterarTabelaPreco(
				cliente.getOrigemPedido())) {
			aTabelaPreco = new AlertDialog.Builder(this)
					.setTitle(R.string.cabecalhoSpinnerTabelaPrecos)
					.setSingleChoiceItems(
							listaTabelaPreco().toArray(new Spanned[0]),
							indexTabelaPreco, eventoTabelaPreco).create();
		}

		if ((Utilitarios.getParametros().isUsaRcaComissionado())
				&& (RcaComissionado.usaRcaComissionadoCliente(banco,
						cliente.getCodCliente()))) {
			if ((pedido.getCodRcaComissionado() != null)
					&& !pedido.getCodRcaComissionado().equals("")) {
				codRcaComissionadoSelecionado = pedido
						.getCodRcaComissionado();

				indexRcaComissionado = -1;
				boolean hasSelectedRcaComissionado = false;

				// The counter advances with the scan. With no match it ends at count - 1, and the
				// single-row rule below then selects row 0.
				if (cRcaComissionado.moveToFirst()) {
					do {
						indexRcaComissionado++;
						if (cRcaComissionado.getString(
								cRcaComissionado.getColumnIndexOrThrow("CODRCA_COMISSIONADO")).equals(
								codRcaComissionadoSelecionado)) {
							hasSelectedRcaComissionado = true;
							break;
						}
					} while (cRcaComissionado.moveToNext());
				}

				// with a single row it is selected even when the code does not match
				if (hasSelectedRcaComissionado
						|| cRcaComissionado.getCount() == 1) {
					eventoRcaComissionado.onClick(aRcaComissionado,
							indexRcaComissionado);
				} else {
					// An unmatched code with more than one row leaves no RCA selected.
					indexRcaComissionado = -1;
				}
			} else {
				// An order without an RCA gets the only available one picked automatically, and
				// only when the parameter validates it for this client.
				if ((cRcaComissionado.getCount() == 1)
						&& (Utilitarios.getParametros()
								.isValidaRcaComissionado(banco, cliente))) {
					eventoRcaComissionado.onClick(aRcaComissionado, 0);
				}
			}

			// Built after the selection so the checked item matches indexRcaComissionado; -1
			// leaves no item checked.
			if (cRcaComissionado.getCount() > 0) {
				ArrayList<Spanned> listaRcaComissionado = listaRcaComissionado();

				aRcaComissionado = new AlertDialog.Builder(this)
						.setTitle(R.string.cabecalhoSpinnerRcaComissionado)
						.setSingleChoiceItems(
								listaRcaComissionado
										.toArray(new Spanned[listaRcaComissionado
												.size()]),
								indexRcaComissionado, eventoRcaComissionado)
						.create();
			} else {
				indexRcaComissionado = -1;
			}
		}

		if (pedido.getCodFilial() != null) {
			if (cFilial != null) {
				int posicaoFilial = -1;
				if (cFilial.moveToFirst()) {
					do {
						posicaoFilial++;
						if (cFilial.getString(
								cFilial.getColumnIndexOrThrow("CODFILIAL")).equals(
								pedido.getCodFilial())) {
							indexFilial = posicaoFilial;
							break;
						}
					} while (cFilial.moveToNext());
				}

				if (indexFilial > -1) {
					cFilial.moveToPosition(indexFilial);
					textFilial.setText(cFilial.getString(cFilial.getColumnIndexOrThrow("DESCRICAO")));
				}
			}
		}

		if (Utilitarios.getParametros().isUsaFilial()) {
			ArrayList<Spanned> listaFilial = listaFilial();

			// With indexFilial at -1 the dialog opens with no item checked.
			aFilial = new AlertDialog.Builder(this)
					.setTitle(R.string.cabecalhoSpinnerFilial)
					.setSingleChoiceItems(
							listaFilial.toArray(new Spanned[listaFilial.size()]),
							indexFilial, eventoFilial).create();
		}

		if (Utilitarios.getParametros().isUsaPromotorNoPedido()) {
			if ((cPromotor != null) && (cPromotor.getCount() > 0)) {
				int posicaoPromotor = -1;
				if (cPromotor.moveToFirst()) {
					do {
						posicaoPromotor++;
						if (cPromotor.getString(
								cPromotor.getColumnIndexOrThrow("CODPROMOTOR")).equals(
								pedido.getCodPromotor())) {
							indexPromotor = posicaoPromotor;
							break;
						}
					} while (cPromotor.moveToNext());
				}

				if (indexPromotor > -1) {
					cPromotor.moveToPosition(indexPromotor);
					codPromotorSelecionado = cPromotor.getString(cPromotor.getColumnIndexOrThrow("CODPROMOTOR"));
					nomePromotorSelecionado = cPromotor.getString(cPromotor.getColumnIndexOrThrow("NOME"));
					textPromotor.setText(nomePromotorSelecionado);
				}

				ArrayList<Spanned> listaPromotor = listaPromotor();

				aPromotor = new AlertDialog.Builder(this)
						.setTitle(R.string.cabecalhoSpinnerPromotor)
						.setSingleChoiceItems(
								listaPromotor
										.toArray(new Spanned[listaPromotor.size()]),
								this.indexPromotor, eventoPromotor).create();
			}
		}

		if ((cTipoFrete != null) && (cTipoFrete.getCount() > 0)) {
			PreencherInformacoesAlteracoes infoTipoFrete = buscarRegistroToqueParaSelecionar(
					Utilitarios.getParametros().isUsaTipoFreteNoPedido(),
					cTipoFrete, "CODTIPOFRETE", pedido.getCodTipoFrete(),
					aTipoFrete, textTipoFrete, listaTipoFrete(),
					R.string.cabecalhoSpinnerTipoFrete, eventoTipoFrete);

			indexTipoFrete = infoTipoFrete.getIndex();
			aTipoFrete = infoTipoFrete.getAlert();

			configurarTipoDeFreteDoPedido();

			// When the freight type computes the freight, the stored value is not written to the
			// field. Otherwise it is kept as the user's typed value.
			if (!freteCalculadoPeloTipoDeFrete) {
				valorDoFreteDigitadoPeloUsuario = pedido.getValorFrete();
				editValorFrete.setText(Formatter.nfMonetario.format(pedido
						.getValorFrete()));
			}
			atualizarTipoDeFrete(false);
		} else {
			valorDoFreteDigitadoPeloUsuario = pedido.getValorFrete();
			editValorFrete.setText(Formatter.nfMonetario.format(pedido
					.getValorFrete()));
		}

		PreencherInformacoesAlteracoes infoTransportadora = buscarRegistroToqueParaSelecionar(
				Utilitarios.getParametros().isUsaTransporadoraNoPedido(),
				cTransportadora, "CODTRANSPORTADORA",
				pedido.getCodTransportadora(), aTransportadora,
				textTransportadora, listaTransportadora(),
				R.string.cabecalhoSpinnerTransportadora, eventoTransportadora);
		indexTransportadora = infoTransportadora.getIndex();
		aTransportadora = infoTransportadora.getAlert();

		PreencherInformacoesAlteracoes infoMotorista = buscarRegistroToqueParaSelecionar(
				Utilitarios.getParametros().isUsaMotoristaNoPedido(),
				cMotorista, "CODMOTORISTA", pedido.getCodMotorista(),
				aMotorista, textMotorista, listaMotorista(),
				R.string.cabecalhoSpinnerMotorista, eventoMotorista);
		indexMotorista = infoMotorista.getIndex();
		aMotorista = infoMotorista.getAlert();

		// Vehicles are listed per carrier, so the list is reloaded only when the stored carrier
		// was found; otherwise cVeiculo keeps its earlier rows.
		if (indexTransportadora >= 0) {
			cTransportadora.moveToPosition(indexTransportadora);
			cVeiculo = Veiculo.getAllByTransportador(banco, cTransportadora.getString(cTransportadora.getColumnIndexOrThrow("CODTRANSPORTADORA")));
		}

		PreencherInformacoesAlteracoes infoVeiculo = buscarRegistroToqueParaSelecionar(
				Utilitarios.getParametros().isUsaVeiculoNoPedido(), cVeiculo,
				"CODVEICULO", pedido.getCodVeiculo(), aVeiculo, textVeiculos,
				listaVeiculo(), R.string.cabecalhoSpinnerVeiculo, eventoVeiculo);
		indexVeiculo = infoVeiculo.getIndex();
		aVeiculo = infoVeiculo.getAlert();

		PreencherInformacoesAlteracoes infoResponsavel = buscarRegistroToqueParaSelecionar(
				Utilitarios.getParametros().isUsaResponsavelNoPedido(),
				cResponsavel, "CODRESPONSAVELFRETE",
				pedido.getCodReponsavel(), aResponsavel, textResponsavel,
				listaResponsavel(), R.string.cabecalhoSpinnerResponsavel,
				eventoResponsavel);
		indexReponsavel = infoResponsavel.getIndex();
		aResponsavel = infoResponsavel.getAlert();

		ckOrcamento.setChecked(pedido.isPedidoOrcamento());
		ckEmitirRpa.setChecked(pedido.isEmiteRpa());
		textEmitirRpa.setText((pedido.isEmiteRpa()) ? "SIM" : "NÃO");

		preencheLimiteCredito();
		textAbatimento.setText(Formatter.nfMonetario.format(pedido
				.getAbatimento()));
		editAbatimentoDigitado.setText(Formatter.nfMonetario.format(pedido
				.getAbatimentoDigitado()));

		editEnderecoEntrega.setText(pedido.getEnderecoEntrega());
		editNumeroEntrega.setText(pedido.getNumeroEntrega());
		editComplementoEntrega.setText(pedido.getComplementoEntrega());
		editBairroEntrega.setText(pedido.getBairroEntrega());
		editCepEntrega.setText(pedido.getCepEntrega());
		editReferenciaEntrega.setText(pedido.getReferenciaEntrega());
		editUfEntrega.setText(pedido.getUfEntrega());
		editObservacoesEntrega.setText(pedido.getObservacoesEntrega());

		int posicaoCidade = -1;
		// Same moveToNext() scan as for the classification: it starts from the cursor's current
		// position, and on no match indexCidade keeps its previous value.
		while (cCidades.moveToNext()) {
			posicaoCidade++;
			if (cCidades.getString(cCidades.getColumnIndexOrThrow("CODCIDADE")).equals(
					pedido.getCodCidadeEntrega())) {
				indexCidade = posicaoCidade;
				break;
			}
		}

		int posicaoEnderecoEntrega = -1;

		// Same pattern here; indexEnderecoEntrega stays unchanged when no address matches.
		while (cEnderecoEntrega.moveToNext()) {
			posicaoEnderecoEntrega++;
			if (cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("CODENDENTREGA")).equals(
					pedido.getCodEndEntrega())) {
				indexEnderecoEntrega = posicaoEnderecoEntrega;
				break;
			}
		}

		preencherPrazosDigitaveis();

		// Items are recalculated only when both term and form are set, and this still runs with
		// updates suspended.
		if ((pedido.getCodPrazoPag() != null)
				&& pedido.getCodFormaPag() != null) {
			atualizarPedidoItens(false);
		}

		carregarPoliticaRetorno(pedido.getPercentualRetorno());

		// On the Títulos tab the legend shows overdue, due and total values.
		if (getTabHost().getCurrentTabTag().equalsIgnoreCase("Títulos")) {
			textLegendaDireita.setTextColor(getResources().getColor(
					R.color.preto));
			textLegendaEsquerda.setTextColor(getResources().getColor(
					R.color.monetario_negativo));
			textLegendaDireita.setText(titulosTotal);
			textLegendaEsquerda.setText(titulosVencidos);
			textLegendaCentro.setText(titulosHaVencer);
			textLegendaCentro.setVisibility(View.VISIBLE);
		}

		// Only for origin "A". Depending on the parameter, either the save button is shown, or
		// save is hidden and only sending is offered.
		if (pedido.getOrigemDuplicidade().equals("A")) {
			if (Utilitarios.getParametros()
					.isPermiteSalvarAlteracaoDoPedidoEnviadoParaEnviarDepois()) {
				btnSalvar.setVisibility(View.VISIBLE);
			} else {
				btnSalvar.setVisibility(View.GONE);
				btnEnviar.setVisibility(View.VISIBLE);
			}
		}

		if (getTabHost().getCurrentTabTag().equalsIgnoreCase("Capa"))
			sViewCapa.post(new Runnable() {
				@Override
				public void run() {
					sViewCapa.smoothScrollTo(0, 0);
				}
			});

		suspenderAtualizarPedido = false;
		atualizarPedido();
	} // preencherDadosAlteracaoPedido
}
