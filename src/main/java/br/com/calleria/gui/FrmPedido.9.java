package br.com.calleria.gui;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.PedidoHistorico;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Rca;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PedidoOrcamentoBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetCarregarAlertOuActivityDeSelecao;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Order entry screen. Its fields keep what the user has chosen so far, and onClick dispatches on
 * the id of the clicked view.
 */
public class FrmPedido extends TabActivity implements
		View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener,
		WidgetQuickAction.OnActionItemClickListener, TextWatcher {
	// GERAL
	private BancoDeDados banco;
	private Pedidos pedido;
	private PedidosItens pItens;
	private Rca rca;
	private PedidoOrcamentoBase pedidoOrcamentoBase;
	private ClienteBase cliente;
	private TabelaPrecoCabBase tabelaPrecoCab;
	private SimpleDateFormat brSdf;
	private String numeroPedido;

	private Cursor cTabelaPreco, cFilial, cPromotor, cTipoFrete,
			cTransportadora, cClassificacaoPed, cPrazosPag, cFormasPag,
			cPortador, cItens, cResponsavel, cMotorista, cVeiculo;
	private AlertDialog aTabelaPreco, aFilial, aPromotor, aTipoFrete,
			aTransportadora, aPrazoPag, aFormaPag,
			aPortador, aResponsavel, aMotorista, aVeiculo;
	/**
	 * Each index holds the chosen row of its selection cursor, and -1 means nothing is chosen yet.
	 * onClick uses these values to enforce the selection order: prazo needs classificação, forma
	 * needs prazo, portador needs forma, and veículo needs transportadora.
	 */
	private int indexClassPed = -1;
	private int indexPrazo = -1;
	private int indexForma = -1;
	private int indexFilial = -1;
	private int indexTabelaPreco = -1;
	private int indexPromotor = -1;
	private int indexTipoFrete = -1;
	private int indexTransportadora = -1;
	private int indexPortador = -1;

	// COMPONENTES
	private TextView textDataValidade;
	private TextView textDataFaturamento;
	private TextView textDataVencimentoFrete;
	private EditText editCodigoProdutoLocalizar;
	private TextView textPrazoDigitado1;
	private TextView textPrazoDigitado2;
	private TextView textPrazoDigitado3;
	private TextView textPrazoDigitado4;
	private TextView textPrazoDigitado5;
	private TextView textPrazoDigitado6;
	private ImageButton bLimparPrazosDigitaveis;
	private TextView textAlertDisponivelUltrapassou, textAlertDisponivelValor,
			textAlertSaldoDebitoCreditoRCA, textAlertSaldoDebitoCreditoPedido;

	private AlertDialog aClassificacaoPed, aRetorno;
	private AlertDialog aDebitoCreditoRCA;

	// PRAZOS DIGITADOS
	private int diasTotal1;
	private int diasTotal2;
	private int diasTotal3;
	private int diasTotal4;
	private int diasTotal5;
	/**
	 * The typed due dates. A text that fails to parse stores the current date instead of leaving
	 * the old value.
	 */
	private Date data1;
	private Date data2;
	private Date data3;
	private Date data4;
	private Date data5;
	private Date data6;

	// CONFIGS DE PEDIDO ORIGEM
	private String nomeTabelaPedidosItens;
	boolean enviarPedido = false;
	private int colunaPreco;
	private String classPedQualEstoque;
	private boolean classPedControlaEstoque;
	private boolean classPedCalcularSt;
	private String codTabelaPrecoSelecionada;
	private String codPromotorSelecionado;
	private String codPrazoPagSelecionado;
	private double encargosPrazoSelecionado;
	private String codFilialOriginal;

	// PERCENTUAIS
	private double opRetorno = 0;
	/**
	 * A negative value here is taken back out of the client or RCA balance when the debit/credit
	 * summary is built.
	 */
	private double saldoDebitoCreditoOriginalPedido = 0;
	private double saldoLiberadoCliente;

	private DialogInterface.OnClickListener eventoClassificacaoPed;

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.FrmPedido_llytTabelaPreco) {
			if (cTabelaPreco.getCount() > 0) {
					// Each selector passes its own number (100, 200, ... 1200). Keep these
					// distinct when adding a selector.
					WidgetCarregarAlertOuActivityDeSelecao.show(cTabelaPreco,
							listaTabelaPreco(), aTabelaPreco, 100,
							"Tabela de Preço", "a", this);
			} else {
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertErro))
						.setIcon((R.drawable.ic_error))
						.setMessage("Não há tabelas de preço disponíveis!")
						.setPositiveButton("Ok", null).create().show();
			}
		} else if (view.getId() == R.id.FrmPedido_llytFilial) {
			if (cFilial.getCount() > 0) {
				
					WidgetCarregarAlertOuActivityDeSelecao.show(cFilial,
							listaFilial(), aFilial, 200, "Filial", "a", this);
			} else {
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertErro))
						.setIcon((R.drawable.ic_error))
						.setMessage("Não há filiais disponíveis!")
						.setPositiveButton("Ok", null).create().show();
			}
		} else if (view.getId() == R.id.FrmPedido_llytPromotor) {
			if (cPromotor.getCount() > 0) {
				
					WidgetCarregarAlertOuActivityDeSelecao.show(cPromotor,
							listaPromotor(), aPromotor, 300, "Promotor", "",
							this);
			} else {
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertErro))
						.setIcon((R.drawable.ic_error))
						.setMessage("Não há promotores disponíveis!")
						.setPositiveButton("Ok", null).create().show();
			}
		} else if (view.getId() == R.id.FrmPedido_llytTipoFrete) {
			if (cTipoFrete.getCount() > 0) {
					WidgetCarregarAlertOuActivityDeSelecao.show(cTipoFrete,
							listaTipoFrete(), aTipoFrete, 400, "Tipo de Frete",
							"", this);
			} else {
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertErro))
						.setIcon((R.drawable.ic_error))
						.setMessage("Não há tipo de frete disponíveis!")
						.setPositiveButton("Ok", null).create().show();
			}
		} else if (view.getId() == R.id.FrmPedido_llytTransportadora) {
			if (cTransportadora.getCount() > 0) {
					WidgetCarregarAlertOuActivityDeSelecao.show(
							cTransportadora, listaTransportadora(),
							aTransportadora, 500, "Transportadora", "a",
							this);
			} else {
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertErro))
						.setIcon((R.drawable.ic_error))
						.setMessage("Não há transportadoras disponíveis!")
						.setPositiveButton("Ok", null).create().show();
			}
		} else if (view.getId() == R.id.FrmPedido_llytClassificacaoPedido) {
			if (cClassificacaoPed.getCount() > 0) {
				// This dialog is rebuilt on every click so that the checked row follows
				// indexClassPed. When the index is -1, no row starts checked.
				aClassificacaoPed = (new AlertDialog.Builder(this))
						.setTitle((R.string.cabecalhoSpinnerClassificacaoPedido))
						.setIcon((R.drawable.ic_help2))
						.setSingleChoiceItems(
								listaClassificacaoPed().toArray(
										new Spanned[0]), indexClassPed,
								eventoClassificacaoPed).create();
				
					WidgetCarregarAlertOuActivityDeSelecao.show(
							cClassificacaoPed, listaClassificacaoPed(),
							aClassificacaoPed, 600, "Classificação de pedido",
							"a", this);
			} else {
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertErro))
						.setIcon((R.drawable.ic_error))
						.setMessage("Não há classificações de pedido disponíveis!")
						.setPositiveButton("Ok", null).create().show();
			}
		} else if (view.getId() == R.id.FrmPedido_llytPrazoPagamento) {
			// Payment terms depend on the order classification, so the terms list is refused until
			// a classification is chosen.
			if (this.indexClassPed < 0) {				
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertErro))
						.setIcon((R.drawable.ic_error))
						.setMessage("Selecione primeiro a classificação do pedido!")
						.setPositiveButton("Ok", null).create().show();
			} else {
				if (cPrazosPag.getCount() > 0) {
					WidgetCarregarAlertOuActivityDeSelecao.show(cPrazosPag,
							listaPrazosPag(), aPrazoPag, 700,
							"Prazo de Pagamento", "", this);
				} else {
					(new AlertDialog.Builder(this))
							.setTitle((R.string.tituloAlertErro))
							.setIcon((R.drawable.ic_error))
							.setMessage(
									"Não há prazos de pagamento disponíveis!")
							.setPositiveButton("Ok", null).create().show();
				}
			}
		} else if (view.getId() == R.id.FrmPedido_llytFormaPagamento) {
			if (this.indexPrazo < 0) {
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertErro))
						.setIcon((R.drawable.ic_error))
						.setMessage("Selecione primeiro o prazo de pagamento!")
						.setPositiveButton("Ok", null).create().show();
			} else {
				if (cFormasPag.getCount() > 0) {
						WidgetCarregarAlertOuActivityDeSelecao.show(cFormasPag,
								listaFormaPag(), aFormaPag, 800,
								"Forma de Pagamento", "a", this);
				} else {
					(new AlertDialog.Builder(this))
							.setTitle((R.string.tituloAlertErro))
							.setIcon((R.drawable.ic_error))
							.setMessage(
									"Não há formas de pagamento disponíveis!")
							.setPositiveButton("Ok", null).create().show();
				}
			}
		} else if (view.getId() == R.id.FrmPedido_llytPortador) {
			// When the parameter disables portador, the click does nothing.
			if (Utilitarios.getParametros().isUsaPortador()) {
				if (this.indexForma < 0) {
					(new AlertDialog.Builder(this))
							.setTitle((R.string.tituloAlertErro))
							.setIcon((R.drawable.ic_error))
							.setMessage("Selecione primeiro a forma de pagamento!")
							.setPositiveButton("Ok", null).create().show();
				} else {
					if (cPortador.getCount() > 0) {
						WidgetCarregarAlertOuActivityDeSelecao.show(cPortador,
								listaPortador(), aPortador, 900, "Portador",
								"", this);
					} else {
						(new AlertDialog.Builder(this))
								.setTitle((R.string.tituloAlertErro))
								.setIcon((R.drawable.ic_error))
								.setMessage("Não há portadores disponíveis!")
								.setPositiveButton("Ok", null).create().show();
					}
				}
			}
		} else if (view.getId() == R.id.FrmPedido_llytResponsavelFrete) {
			if (cResponsavel.getCount() > 0) {
				
					WidgetCarregarAlertOuActivityDeSelecao.show(cResponsavel,
							listaResponsavel(), aResponsavel, 1000,
							"Responsável", "a", this);
			} else {
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertErro))
						.setIcon((R.drawable.ic_error))
						.setMessage("Não há responsáveis disponíveis!")
						.setPositiveButton("Ok", null).create().show();
			}
		} else if (view.getId() == R.id.FrmPedido_llytMotorista) {
			if (cMotorista.getCount() > 0) {
				
					WidgetCarregarAlertOuActivityDeSelecao.show(cMotorista,
							listaMotorista(), aMotorista, 1100, "Motorista",
							"a", this);
			} else {
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertErro))
						.setIcon((R.drawable.ic_error))
						.setMessage("Não há motoristas disponíveis!")
						.setPositiveButton("Ok", null).create().show();
			}
		} else if (view.getId() == R.id.FrmPedido_llytVeiculo) {
			// Vehicles are only offered after a carrier is chosen.
			if (this.indexTransportadora < 0) {
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertErro))
						.setIcon((R.drawable.ic_error))
						.setMessage("Selecione primeiro o transportador!")
						.setPositiveButton("Ok", null).create().show();
			} else {
				if (cVeiculo.getCount() > 0) {
					WidgetCarregarAlertOuActivityDeSelecao.show(cVeiculo,
							listaVeiculo(), aVeiculo, 1200, "Veículo", "a", this);
					
				} else {
					(new AlertDialog.Builder(this))
							.setTitle((R.string.tituloAlertErro))
							.setIcon((R.drawable.ic_error))
							.setMessage("Não há veículos disponíveis!")
							.setPositiveButton("Ok", null).create().show();
				}
			}
		} else if (view.getId() == R.id.FrmPedido_llytDataFaturamento) {
			DatePickerDialog.OnDateSetListener eventoData = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker arg0, int year, int month,
						int day) {
					// DatePicker months are zero based, so month + 1 gives the "dd/MM/yyyy" text
					// that brSdf parses. For example, day 7 with month index 2 gives "07/03/"
					// followed by the year.
					final String DD = "%02d";
					final String YYYY = "%04d";
					String data = String.format(DD, day) + "/"
							+ String.format(DD, (month + 1)) + "/"
							+ String.format(YYYY, year);
					// The previous date is kept so that it can be restored if the built text fails
					// to parse.
					Date dataAux = pedido.getDataFaturamento();
					try {
						Date dataForm = brSdf.parse(data);
						pedido.setDataFaturamento(dataForm);
						textDataFaturamento.setText(data);
					} catch (ParseException pE) {
						pedido.setDataFaturamento(dataAux);
					}
					
					// Atualiza o estoque reservado e a lista de itens para a nova data.
					try {
						// A new billing date changes the reserved stock. These steps run before
						// atualizarPedido(), and any exception in them is swallowed so that the
						// order still gets updated.
						verificaPorOndeControlaEstoque();
						atualizarEstoqueReservado();
						atualizarListaItens(null);
					} catch (Exception e) { }
					
					atualizarPedido();
				}
			};
			// The field text must be in "dd/MM/yyyy" form: day in characters 0-1, month in
			// characters 3-4, year from character 6 on. If the text is in any other shape,
			// parseInt or substring throws here.
			String dataAtual = textDataFaturamento.getText().toString();
			int dia = Integer.parseInt(dataAtual.substring(0, 2));
			int mes = Integer.parseInt(dataAtual.substring(3, 5)) - 1;
			int ano = Integer.parseInt(dataAtual.substring(6));
			DatePickerDialog datePickerDialog = new DatePickerDialog(this,
					eventoData, ano, mes, dia);
			// The minimum date is midnight of the current day, so today can still be picked but
			// earlier days cannot. If the current time were used as the minimum, today would start
			// part way through.
			Calendar calendario = Calendar.getInstance();
			calendario.setTime(new Date());
			calendario.set(Calendar.HOUR_OF_DAY,
					calendario.getMinimum(Calendar.HOUR_OF_DAY));
			calendario.set(Calendar.MINUTE,
					calendario.getMinimum(Calendar.MINUTE));
			calendario.set(Calendar.SECOND,
					calendario.getMinimum(Calendar.SECOND));
			calendario.set(Calendar.MILLISECOND,
					calendario.getMinimum(Calendar.MILLISECOND));
			datePickerDialog.getDatePicker().setMinDate(
					calendario.getTimeInMillis());
			datePickerDialog.show();
		} else if (view.getId() == R.id.FrmPedido_llytDataValidade) {
			DatePickerDialog.OnDateSetListener eventoData = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker arg0, int year, int month,
						int day) {
					final String DD = "%02d";
					final String YYYY = "%04d";
					String data = String.format(DD, day) + "/"
							+ String.format(DD, (month + 1)) + "/"
							+ String.format(YYYY, year);
					// Unlike the billing date, a new validity date does not refresh stock or call
					// atualizarPedido() inside the callback.
					Date dataAux = pedidoOrcamentoBase.getDataValidade();
					try {
						Date dataForm = brSdf.parse(data);
						pedidoOrcamentoBase.setDataValidade(dataForm);
						textDataValidade.setText(data);
					} catch (ParseException pE) {
						pedidoOrcamentoBase.setDataValidade(dataAux);
					}
				}
			};
			String dataAtual = textDataValidade.getText().toString();
			int dia = Integer.parseInt(dataAtual.substring(0, 2));
			int mes = Integer.parseInt(dataAtual.substring(3, 5)) - 1;
			int ano = Integer.parseInt(dataAtual.substring(6));
			DatePickerDialog datePickerDialog = new DatePickerDialog(this,
					eventoData, ano, mes, dia);
			// The same midnight-of-today minimum as for the billing date applies here.
			Calendar calendario = Calendar.getInstance();
			calendario.setTime(new Date());
			calendario.set(Calendar.HOUR_OF_DAY,
					calendario.getMinimum(Calendar.HOUR_OF_DAY));
			calendario.set(Calendar.MINUTE,
					calendario.getMinimum(Calendar.MINUTE));
			calendario.set(Calendar.SECOND,
					calendario.getMinimum(Calendar.SECOND));
			calendario.set(Calendar.MILLISECOND,
					calendario.getMinimum(Calendar.MILLISECOND));
			datePickerDialog.getDatePicker().setMinDate(
					calendario.getTimeInMillis());
			datePickerDialog.show();
		} else if (view.getId() == R.id.FrmPedido_llytDataVencimentoFrete) {
			DatePickerDialog.OnDateSetListener eventoData = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker arg0, int year, int month,
						int day) {
					final String DD = "%02d";
					final String YYYY = "%04d";
					String dataString = String.format(DD, day) + "/"
							+ String.format(DD, (month + 1)) + "/"
							+ String.format(YYYY, year);
					Date dataVencimentoFrete = pedido.getDataVencimentoFrete();
					if(dataVencimentoFrete.getTime() == new Date(1900,1,1).getTime()) {
						dataVencimentoFrete = new Date();
					}
					
					try {
						Date dataForm = brSdf.parse(dataString);
						pedido.setDataVencimentoFrete(dataForm);
						textDataVencimentoFrete.setText(dataString);
					} catch (ParseException pE) {
						pedido.setDataVencimentoFrete(dataVencimentoFrete);
					}
					atualizarPedido();
				}
			};
			// This picker sets no minimum date. If the field text cannot be split as "dd/MM/yyyy"
			// (for example, when it is empty), the picker opens on the current date instead of
			// failing.
			int dia, mes, ano;
			String dateStr = textDataVencimentoFrete.getText().toString();
			try {
				dia = Integer.parseInt(dateStr.substring(0, 2));
				mes = Integer.parseInt(dateStr.substring(3, 5)) - 1;
				ano = Integer.parseInt(dateStr.substring(6));
			} catch (Exception pE) {
				dia = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
				mes = Calendar.getInstance().get(Calendar.MONTH);
				ano = Calendar.getInstance().get(Calendar.YEAR);
			}
			DatePickerDialog divDatePicker = new DatePickerDialog(this,
					eventoData, ano, mes, dia);
			divDatePicker.show();
		}  
		// BOTÕES
		else if (view.getId() == R.id.FrmPedido_btnAdicionarItem) {
			abrirListaProdutos();
		} else if (view.getId() == R.id.FrmPedido_btnCatalogo) {
			abrirCatalogo();
		} else if (view.getId() == R.id.FrmPedido_btnPortifolio) {
			abrirPortilofio();
		} else if (view.getId() == R.id.FrmPedido_btnExcluirTodosProdutos) {
			// Items are removed only after the user confirms. The order is then marked as not
			// validated, so it must be validated again.
			DialogInterface.OnClickListener eventoExclusao = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					excluirTodosItensPedido();
					validouPedido(false);
				}
			};
			(new AlertDialog.Builder(this))
					.setMessage("Deseja excluir todos os itens do pedido?")
					.setTitle((R.string.tituloAlertConfirmacao))
					.setIcon((R.drawable.ic_confirmacao))
					.setPositiveButton("Sim", eventoExclusao)
					.setNegativeButton("Não", null).create().show();
		} else if (view.getId() == R.id.FrmPedido_btnCancelar) {
			cancelarPedido();
		} else if (view.getId() == R.id.FrmPedido_btnSalvar) {
			// An order that carries a reference number and has origin "A" must pass
			// podeAlterarPedido before it is saved. The Runnable runs only when that check allows
			// it. The null test has to stay ahead of length() and equals().
			if (Utilitarios.getParametros()
					.isPermiteAlterarPedidoEnviado()
					&& pedido.getNumeroPedidoReferencia() != null
					&& pedido.getNumeroPedidoReferencia().length() > 0
					&& pedido.getOrigemDuplicidade().equals("A")) {
				Pedidos.podeAlterarPedido(
						pedido.getNumeroPedidoReferencia(), banco, this,
						new Runnable() {
							// A history entry is written against the referenced order before the
							// new save.
							public void run() {
								// GERA UMA MENSAGEM
								(new PedidoHistorico()).insert(
										pedido.getNumeroPedidoReferencia(),
										Rca.codRCA,
										new Date(),
										getString(R.string.mensagemInformacaoPedidoCancelado),
										banco);
								atualizarPedido();
								// This is a plain save. enviarPedido is cleared so that
								// salvarPedido does not treat it as a send.
								enviarPedido = false;
								salvarPedido();
							}
						}, null, cliente, true, null);
			} else {
				atualizarPedido();
				// This follows the same order as the checked path, minus the history entry:
				// update, clear the send flag, then save.
				enviarPedido = false;
				salvarPedido();
			}
		} else if (view.getId() == R.id.FrmPedido_btnEnviar) {
			// Send follows the same guard as save, but it writes no history entry.
			if (Utilitarios.getParametros()
					.isPermiteAlterarPedidoEnviado()
					&& pedido.getNumeroPedidoReferencia() != null
					&& pedido.getNumeroPedidoReferencia().length() > 0
					&& pedido.getOrigemDuplicidade().equals("A")) {
				Pedidos.podeAlterarPedido(
						pedido.getNumeroPedidoReferencia(), banco, this,
						new Runnable() {
							public void run() {
								abrirEnviarPedido();
							}
						}, null, cliente, true, null);
			} else {
				abrirEnviarPedido();
			}
		} else if (view.getId() == R.id.FrmPedido_btnValidarEnviar) {
			// Validate-and-send follows the same guard as send.
			if (Utilitarios.getParametros()
					.isPermiteAlterarPedidoEnviado()
					&& pedido.getNumeroPedidoReferencia() != null
					&& pedido.getNumeroPedidoReferencia().length() > 0
					&& pedido.getOrigemDuplicidade().equals("A")) {
				Pedidos.podeAlterarPedido(
						pedido.getNumeroPedidoReferencia(), banco, this,
						new Runnable() {
							public void run() {
								abrirValidarEnviarPedido();
							}
						}, null, cliente, true, null);
			} else {
				abrirValidarEnviarPedido();
			}
		} else if(view.getId() == R.id.FrmPedido_btnValidar) {
			validarPedido();
			
		} else if (view.getId() == R.id.FrmPedido_llytPrazoDigitado1) {
			DatePickerDialog.OnDateSetListener eventoData = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker arg0, int year, int month,
						int day) {
					final String DD = "%02d";
					final String YYYY = "%04d";
					String data = String.format(DD, day) + "/"
							+ String.format(DD, (month + 1)) + "/"
							+ String.format(YYYY, year);
					// The text is set before parsing, so the field shows the chosen date even if
					// parsing fails.
					textPrazoDigitado1.setText(data);
					try {
						data1 = brSdf.parse(data);
					} catch (ParseException e) {
						data1 = new Date();
					}

					// Only the first typed due date reveals the clear button.
					bLimparPrazosDigitaveis.setVisibility(View.VISIBLE);

					// VALIDA SE A DATA DIGITADA INCOMODA ALGUM OUTRO CAMPO
					validarPrazosDigitaveis();
				}
			};
			String dateStr;
			// The first due date opens on its own current value, or on today when diasTotal1 is
			// not positive.
			if (diasTotal1 <= 0) {
				dateStr = brSdf.format(new Date());
			} else {
				dateStr = textPrazoDigitado1.getText().toString();
			}

			int dia = Integer.parseInt(dateStr.substring(0, 2));
			int mes = Integer.parseInt(dateStr.substring(3, 5)) - 1;
			int ano = Integer.parseInt(dateStr.substring(6));
			DatePickerDialog divDatePicker = new DatePickerDialog(this,
					eventoData, ano, mes, dia);
			divDatePicker.show();
		} else if (view.getId() == R.id.FrmPedido_llytPrazoDigitado2) {
			DatePickerDialog.OnDateSetListener eventoData = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker arg0, int year, int month,
						int day) {
					final String DD = "%02d";
					final String YYYY = "%04d";
					String data = String.format(DD, day) + "/"
							+ String.format(DD, (month + 1)) + "/"
							+ String.format(YYYY, year);
					textPrazoDigitado2.setText(data);
					try {
						data2 = brSdf.parse(data);
					} catch (ParseException e) {
						data2 = new Date();
					}
					// VALIDA SE A DATA DIGITADA INCOMODA ALGUM OUTRO CAMPO
					validarPrazosDigitaveis();
				}
			};
			String dateStr;
			// Each later due date opens on the previous field's date, read through the previous
			// field's diasTotal. For example, due date 2 reads diasTotal1 and textPrazoDigitado1.
			// When the previous field is not positive, it opens on today.
			if (diasTotal1 <= 0) {
				dateStr = brSdf.format(new Date());
			} else {
				dateStr = textPrazoDigitado1.getText().toString();
			}

			int dia = Integer.parseInt(dateStr.substring(0, 2));
			int mes = Integer.parseInt(dateStr.substring(3, 5)) - 1;
			int ano = Integer.parseInt(dateStr.substring(6));
			DatePickerDialog divDatePicker = new DatePickerDialog(this,
					eventoData, ano, mes, dia);
			divDatePicker.show();
		} else if (view.getId() == R.id.FrmPedido_llytPrazoDigitado3) {
			DatePickerDialog.OnDateSetListener eventoData = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker arg0, int year, int month,
						int day) {
					final String DD = "%02d";
					final String YYYY = "%04d";
					String data = String.format(DD, day) + "/"
							+ String.format(DD, (month + 1)) + "/"
							+ String.format(YYYY, year);
					textPrazoDigitado3.setText(data);
					try {
						data3 = brSdf.parse(data);
					} catch (ParseException e) {
						data3 = new Date();
					}
					// VALIDA SE A DATA DIGITADA INCOMODA ALGUM OUTRO CAMPO
					validarPrazosDigitaveis();
				}
			};
			String dateStr;
			// Due date 3 starts from due date 2, or from today.
			if (diasTotal2 <= 0) {
				dateStr = brSdf.format(new Date());
			} else {
				dateStr = textPrazoDigitado2.getText().toString();
			}

			int dia = Integer.parseInt(dateStr.substring(0, 2));
			int mes = Integer.parseInt(dateStr.substring(3, 5)) - 1;
			int ano = Integer.parseInt(dateStr.substring(6));
			DatePickerDialog divDatePicker = new DatePickerDialog(this,
					eventoData, ano, mes, dia);
			divDatePicker.show();
		} else if (view.getId() == R.id.FrmPedido_llytPrazoDigitado4) {
			DatePickerDialog.OnDateSetListener eventoData = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker arg0, int year, int month,
						int day) {
					final String DD = "%02d";
					final String YYYY = "%04d";
					String data = String.format(DD, day) + "/"
							+ String.format(DD, (month + 1)) + "/"
							+ String.format(YYYY, year);
					textPrazoDigitado4.setText(data);
					try {
						data4 = brSdf.parse(data);
					} catch (ParseException e) {
						data4 = new Date();
					}
					// VALIDA SE A DATA DIGITADA INCOMODA ALGUM OUTRO CAMPO
					validarPrazosDigitaveis();
				}
			};
			String dateStr;
			// Due date 4 starts from due date 3, or from today.
			if (diasTotal3 <= 0) {
				dateStr = brSdf.format(new Date());
			} else {
				dateStr = textPrazoDigitado3.getText().toString();
			}

			int dia = Integer.parseInt(dateStr.substring(0, 2));
			int mes = Integer.parseInt(dateStr.substring(3, 5)) - 1;
			int ano = Integer.parseInt(dateStr.substring(6));
			DatePickerDialog divDatePicker = new DatePickerDialog(this,
					eventoData, ano, mes, dia);
			divDatePicker.show();
		} else if (view.getId() == R.id.FrmPedido_llytPrazoDigitado5) {
			DatePickerDialog.OnDateSetListener eventoData = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker arg0, int year, int month,
						int day) {
					final String DD = "%02d";
					final String YYYY = "%04d";
					String data = String.format(DD, day) + "/"
							+ String.format(DD, (month + 1)) + "/"
							+ String.format(YYYY, year);
					textPrazoDigitado5.setText(data);
					try {
						data5 = brSdf.parse(data);
					} catch (ParseException e) {
						data5 = new Date();
					}
					// VALIDA SE A DATA DIGITADA INCOMODA ALGUM OUTRO CAMPO
					validarPrazosDigitaveis();
				}
			};
			String dateStr;
			// Due date 5 starts from due date 4, or from today.
			if (diasTotal4 <= 0) {
				dateStr = brSdf.format(new Date());
			} else {
				dateStr = textPrazoDigitado4.getText().toString();
			}

			int dia = Integer.parseInt(dateStr.substring(0, 2));
			int mes = Integer.parseInt(dateStr.substring(3, 5)) - 1;
			int ano = Integer.parseInt(dateStr.substring(6));
			DatePickerDialog divDatePicker = new DatePickerDialog(this,
					eventoData, ano, mes, dia);
			divDatePicker.show();
		} else if (view.getId() == R.id.FrmPedido_llytPrazoDigitado6) {
			DatePickerDialog.OnDateSetListener eventoData = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker arg0, int year, int month,
						int day) {
					final String DD = "%02d";
					final String YYYY = "%04d";
					String data = String.format(DD, day) + "/"
							+ String.format(DD, (month + 1)) + "/"
							+ String.format(YYYY, year);
					textPrazoDigitado6.setText(data);
					try {
						data6 = brSdf.parse(data);
					} catch (ParseException e) {
						data6 = new Date();
					}
					// VALIDA SE A DATA DIGITADA INCOMODA ALGUM OUTRO CAMPO
					validarPrazosDigitaveis();
				}
			};
			String dateStr;
			// Due date 6 starts from due date 5, or from today.
			if (diasTotal5 <= 0) {
				dateStr = brSdf.format(new Date());
			} else {
				dateStr = textPrazoDigitado5.getText().toString();
			}

			int dia = Integer.parseInt(dateStr.substring(0, 2));
			int mes = Integer.parseInt(dateStr.substring(3, 5)) - 1;
			int ano = Integer.parseInt(dateStr.substring(6));
			DatePickerDialog divDatePicker = new DatePickerDialog(this,
					eventoData, ano, mes, dia);
			divDatePicker.show();
		} else if (view.getId() == R.id.FrmPedido_btnLimparPrazos) {
			limparPrazosDigitaveis();
		} else if (view.getId() == R.id.FrmPedido_btnCodigoProdutoLocalizar) {
			// The order is updated first so that the checks below see the current header fields.
			// The checks run in a fixed sequence, and only the first failing one is shown.
			atualizarPedido();
			if (indexFilial < 0 && Utilitarios.getParametros().isUsaFilial()) {
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertErro))
						.setIcon((R.drawable.ic_error))
						.setMessage((R.string.mensagemErrorFilialInvalida))
						.setPositiveButton("Ok", null).create().show();
			} else if (indexTabelaPreco < 0
					&& Utilitarios.getParametros()
							.isPermiteAlterarTabelaPreco(
									cliente.getOrigemPedido())) {
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertErro))
						.setIcon((R.drawable.ic_error))
						.setMessage((R.string.mensagemErrorTabelaInvalido))
						.setPositiveButton("Ok", null).create().show();
			} else if (indexPromotor < 0 && cliente.isPromotorObrigatorio()) {
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertErro))
						.setIcon((R.drawable.ic_error))
						.setMessage((R.string.mensagemErrorPromotorInvalido))
						.setPositiveButton("Ok", null).create().show();
			} else if (indexForma < 0) {
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertErro))
						.setIcon((R.drawable.ic_error))
						.setMessage(
								(R.string.mensagemErrorClasPedPrazoPagFormaPagInvalida))
						.setPositiveButton("Ok", null).create().show();
			} else if (editCodigoProdutoLocalizar.getText().toString()
					.equals("")) {
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertAtencao))
						.setIcon((R.drawable.ic_atencao))
						.setMessage("Código inválido!")
						.setPositiveButton("Ok", null).create().show();
			} else if ((opRetorno < Utilitarios.getParametros()
					.getPercentualDescontoRetorno())
					|| (opRetorno > Utilitarios.getParametros()
							.getPercentualAcrescimoRetorno())) {
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertErro))
						.setIcon((R.drawable.ic_error))
						.setMessage((R.string.mensagemErrorPercentualRetornoInvalido))
						.setPositiveButton("Ok", null).create().show();
			} else if (indexTipoFrete < 0
					&& Utilitarios.getParametros().isUsaTipoFreteNoPedido()) {
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertErro))
						.setIcon((R.drawable.ic_error))
						.setMessage((R.string.mensagemErrorTipoFreteInvalido))
						.setPositiveButton("Ok", null).create().show();
			} else if (indexTransportadora < 0
					&& Utilitarios.getParametros()
							.isUsaTransporadoraNoPedido()) {
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertErro))
						.setIcon((R.drawable.ic_error))
						.setMessage(
								(R.string.mensagemErrorTransportadoraInvalido))
						.setPositiveButton("Ok", null).create().show();
			} else if (indexPortador < 0
					&& Utilitarios.getParametros().isUsaPortador()) {
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertErro))
						.setIcon((R.drawable.ic_error))
						.setMessage(
								(R.string.mensagemErrorClasPedPrazoPagFormaPagPortadorInvalida))
						.setPositiveButton("Ok", null).create().show();
			} else {
				// The classification cursor is moved to the chosen row so that CODCLASSIFICACAOPED
				// can be read from it for the search.
				cClassificacaoPed.moveToPosition(indexClassPed);
				// Before any item list is loaded, cItens is null, and the item count sent is 0.
				buscaProdutoPorCodigo(
						this,
						cItens == null ? 0 : cItens.getCount(),
						banco,
						editCodigoProdutoLocalizar.getText().toString(),
						cliente,
						pItens,
						colunaPreco,
						classPedQualEstoque,
						saldoLiberadoCliente,
						opRetorno,
						encargosPrazoSelecionado,
						nomeTabelaPedidosItens,
						pedido.getNumeroPedido(),
						pedido.getTotalPedido(),
						cClassificacaoPed.getString(cClassificacaoPed
								.getColumnIndex("CODCLASSIFICACAOPED")),
						pedido.getCodFilial(),
						codFilialOriginal,
						Utilitarios.getParametros()
								.isUsarCodigoOriginalParaBuscarProduto(),
						0.0, classPedCalcularSt, codTabelaPrecoSelecionada,
						classPedControlaEstoque, codPromotorSelecionado, 999,
						null, codPrazoPagSelecionado, null, tabelaPrecoCab);
				// The code field is cleared after every search attempt that passed the checks.
				editCodigoProdutoLocalizar.setText("");
			}
		} else if (view.getId() == R.id.FrmPedido_llytPoliticaDebitoCredito) {
			double saldoDebitoCredito;
			double disponivel;
			// The balance and limit come from the client when the client keeps its own
			// debit/credit, and from the RCA otherwise.
			if (cliente.isDebitoCreditoCliente()) {
				saldoDebitoCredito = cliente.getSaldoDebitoCredito();
				// A negative original balance of this order is subtracted out of the stored
				// balance. The current order balance is then added back further down, so the order
				// is not counted twice.
				if (saldoDebitoCreditoOriginalPedido < 0) {
					saldoDebitoCredito -= saldoDebitoCreditoOriginalPedido;
				}
				// The available amount equals the balance minus the limit. For example, a balance
				// of -100 with an original order balance of -30 becomes -70. With a limit of -500,
				// the available amount is (-500 - -70) * -1 = 430. A current order balance of -50
				// then gives a balance of -120 and an available amount of 380.
				disponivel = (cliente.getLimiteDebito() - saldoDebitoCredito) * -1;
				if (pedido.getSaldoDebitoCredito() < 0) {
					saldoDebitoCredito += pedido.getSaldoDebitoCredito();
					disponivel += pedido.getSaldoDebitoCredito();
				}
			} else {
				saldoDebitoCredito = rca.getSaldoDebitoCredito();
				if (saldoDebitoCreditoOriginalPedido < 0) {
					saldoDebitoCredito -= saldoDebitoCreditoOriginalPedido;
				}
				disponivel = (rca.getLimiteDebito() - saldoDebitoCredito) * -1;
				if (pedido.getSaldoDebitoCredito() < 0) {
					saldoDebitoCredito += pedido.getSaldoDebitoCredito();
					disponivel += pedido.getSaldoDebitoCredito();
				}
			}

			textAlertSaldoDebitoCreditoRCA.setText(Formatter.nfMonetario
					.format(saldoDebitoCredito));
			// A balance of exactly zero sets no color, so the text keeps whatever color it had
			// when the dialog was last shown.
			if (saldoDebitoCredito < 0) {
				textAlertSaldoDebitoCreditoRCA.setTextColor(getResources()
						.getColor(R.color.monetario_negativo));
			} else if (saldoDebitoCredito > 0) {
				textAlertSaldoDebitoCreditoRCA.setTextColor(getResources()
						.getColor(R.color.monetario_positivo));
			}

			// Zero counts as still available. Only a negative amount is reported as exceeded.
			if (disponivel < 0) {
				textAlertDisponivelUltrapassou.setText("Ultrapassou");
				textAlertDisponivelValor.setTextColor(getResources().getColor(
						R.color.monetario_negativo));
			} else {
				textAlertDisponivelUltrapassou.setText("Disponível");
				textAlertDisponivelValor.setTextColor(getResources().getColor(
						R.color.monetario_positivo));
			}

			double saldoPedido = pedido.getSaldoDebitoCredito();
			textAlertSaldoDebitoCreditoPedido.setText(Formatter.nfMonetario
					.format(saldoPedido));
			// Unlike the balance above, the order balance gets a neutral color when it is zero.
			if (saldoPedido > 0) {
				textAlertSaldoDebitoCreditoPedido.setTextColor(getResources()
						.getColor(R.color.monetario_positivo));
			} else if (saldoPedido < 0) {
				textAlertSaldoDebitoCreditoPedido.setTextColor(getResources()
						.getColor(R.color.monetario_negativo));
			} else {
				textAlertSaldoDebitoCreditoPedido.setTextColor(getResources()
						.getColor(R.color.monetario_neutro));
			}
			textAlertDisponivelValor.setText(Formatter.nfMonetario
					.format(disponivel));
			aDebitoCreditoRCA.show();
		} else if (view.getId() == R.id.FrmPedido_btnPoliticaRetorno) {
			aRetorno.show();
		}

		// This runs after every click, even when the branch above has already updated the order.
		atualizarPedido();
	}

}
